/*
 * Lists videos in a RecyclerView in one of two modes fixed at construction, TYPE_EXCLUSIVE or
 * TYPE_VIDEO. The mode picks the row layout in onCreateViewHolder. In bindData it also decides
 * whether a row shows a type name or tags, and when the play icon appears. Every row is a
 * FashionTabHolder whose image is sized from the screen width read at holder creation, and a tap
 * opens ArticleInfoActivity with the item's detail URL and ID.
 */
package com.calnelor.android.portal.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevik.main.QuabevikBannerAd;
import com.bumptech.glide.Glide;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.ArticleInfoActivity;
import com.calnelor.android.portal.model.data.VideoBean;
import com.calnelor.android.portal.utils.TagUtil;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;

import java.util.HashMap;
import java.util.Map;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public static final int TYPE_VIDEO = 1;
  public static final int TYPE_EXCLUSIVE = 0;

  /**
   * Holds the mode passed to the constructor without checking it; any other value gets the
   * item_fashion_layout row, the tag branch of bindData and the showType rule for the play icon.
   */
  private int TYPE;
  private int screenWidth;
  private Context mContext;
  private Map<String, QuabevikBannerAd> mAdMap = new HashMap<>();
  private VideoBean mVideoBean;

  public VideoListAdapter(Context context, int type) {
    this.mContext = context;
    TYPE = type;
  }

  /**
   * Swaps in the new data and redraws all rows; a null bean empties the list, since getItemCount
   * returns 0 for it.
   */
  public void refresh(VideoBean bean) {
    mVideoBean = bean;
    mAdMap.clear();
    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Filled here, before any bind, so bindData has a width once rows exist.
    screenWidth = YKDeviceInfoUtil.getScreenWidth(mContext);
    // getItemViewType is not overridden, so viewType is RecyclerView's default 0, which equals
    // TYPE_EXCLUSIVE. The layout and the per-mode styling in bindData are chosen from TYPE.
    switch (TYPE) {
      case TYPE_EXCLUSIVE:
        return new FashionTabHolder(
            LayoutInflater.from(mContext).inflate(R.layout.dujia_item_fashion_layout, parent, false));
      case TYPE_VIDEO:
        return new FashionTabHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_fashion_layout, parent, false));
    }

    // Reached for any mode not listed above.
    return new FashionTabHolder(
        LayoutInflater.from(mContext).inflate(R.layout.item_fashion_layout, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    FashionTabHolder hd = (FashionTabHolder) holder;
    hd.bindData(mVideoBean.getData().get(position));
  }

  @Override
  public int getItemCount() {
    return mVideoBean == null ? 0 : mVideoBean.getData().size();
  }

  class FashionTabHolder extends RecyclerView.ViewHolder {

    private ImageView bigImage;
    private TextView title, pvNum, video_type_name;
    private ImageView playIcon;
    private LinearLayout tagLayout;

    public FashionTabHolder(View itemView) {
      super(itemView);

      title = (TextView) itemView.findViewById(R.id.fashion_title_tv);
      pvNum = (TextView) itemView.findViewById(R.id.fashion_num_hits);
      video_type_name = (TextView) itemView.findViewById(R.id.video_type_name);
      bigImage = (ImageView) itemView.findViewById(R.id.fashion_bigimag);
      playIcon = (ImageView) itemView.findViewById(R.id.fashion_play);
      tagLayout = (LinearLayout) itemView.findViewById(R.id.fashion_tag_container);

    }

    /**
     * Sizes the image like the other lists: a 360 by 300 fallback when either side is 0, scaled so
     * the width equals the screen, so a 480 px screen gives 400 px tall.
     */
    public void bindData(final VideoBean.DataBean artMode) {
      float scale = 1.0f * screenWidth;

      int width = artMode.getThumbnailImgWidth();
      int height = artMode.getThumbnailImgHeight();

      if (width == 0 || height == 0) {
        width = 360;
        height = 300;
      }

      int imgh = (int) (height * (scale / width));

      ViewGroup.LayoutParams params = bigImage.getLayoutParams();
      params.width = screenWidth;
      params.height = imgh;
      bigImage.setLayoutParams(params);
      Glide.with(mContext).load(artMode.getThumbnailImg())
          .override(screenWidth, imgh)
          .into(this.bigImage);

      this.title.setText(artMode.getTitle());
      this.pvNum.setText(artMode.getPv());

      // Exclusive rows show the type name after a "| " divider and hide the tags; any other mode
      // hides the type name and fills the tag container through TagUtil.addTag.
      if (TYPE == TYPE_EXCLUSIVE) {
        this.video_type_name.setVisibility(View.VISIBLE);
        this.video_type_name.setText("| " + artMode.getTypeName());
        this.tagLayout.setVisibility(View.GONE);
      } else {
        this.tagLayout.setVisibility(View.VISIBLE);
        this.video_type_name.setVisibility(View.GONE);
        TagUtil.addTag(mContext, tagLayout, artMode.getDics());
      }

      // In TYPE_VIDEO mode every row shows the play icon; otherwise only rows with showType 3 do.
      if (TYPE == TYPE_VIDEO) {
        playIcon.setVisibility(View.VISIBLE);
      } else if (artMode.getShowType() == 3) {
        playIcon.setVisibility(View.VISIBLE);
      } else {
        playIcon.setVisibility(View.GONE);
      }

      // The listener is replaced on each bind so it captures the item now in this row; the ID goes
      // under aid as a string.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent intentArticleInfoActivi = new Intent(mContext, ArticleInfoActivity.class);
          intentArticleInfoActivi.putExtra("image_url_intent", artMode.getDetailUrl());
          intentArticleInfoActivi.putExtra("aid", artMode.getID() + "");
          mContext.startActivity(intentArticleInfoActivi);
        }
      });

    }

  }

}
