/*
 * Shows topic items in a RecyclerView as cards, each with a full-width thumbnail, a title, a
 * count, an optional play icon and tags, and opens ArticleInfoActivity on tap. refresh swaps in
 * the list that getItemCount and onBindViewHolder read. The screen width is read when a holder is
 * created, and every later bind uses it to size the image.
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

import com.bumptech.glide.Glide;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.ArticleInfoActivity;
import com.calnelor.android.portal.model.data.TopicBean;
import com.calnelor.android.portal.utils.TagUtil;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context mContext;
  /**
   * Set in onCreateViewHolder, so it is filled before the first bindData runs; it stays 0 until
   * then.
   */
  private int screenWidth;
  private List<TopicBean.DataBean> mList = new ArrayList<>();


  public TopicAdapter(Context context) {
    this.mContext = context;
  }

  /**
   * Keeps the given list reference rather than copying it, then redraws every row; the list must
   * not be null because getItemCount calls size on it.
   */
  public void refresh(List<TopicBean.DataBean> list) {
    mList = list;
    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    screenWidth = YKDeviceInfoUtil.getScreenWidth(mContext);
    return new FashionTabHolder(
        LayoutInflater.from(mContext).inflate(R.layout.item_fashion_layout, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    FashionTabHolder hd = (FashionTabHolder) holder;
    hd.bindData(mList.get(position));
  }

  @Override
  public int getItemCount() {
    return mList.size();
  }

  class FashionTabHolder extends RecyclerView.ViewHolder {

    private ImageView bigImage;
    private TextView title, pvNum;
    private ImageView playIcon;
    private LinearLayout tagLayout;

    public FashionTabHolder(View itemView) {
      super(itemView);

      title = (TextView) itemView.findViewById(R.id.fashion_title_tv);
      pvNum = (TextView) itemView.findViewById(R.id.fashion_num_hits);
      bigImage = (ImageView) itemView.findViewById(R.id.fashion_bigimag);
      playIcon = (ImageView) itemView.findViewById(R.id.fashion_play);
      tagLayout = (LinearLayout) itemView.findViewById(R.id.fashion_tag_container);

    }

    /**
     * Sizes the thumbnail to the screen width at the thumbnail's aspect ratio, then fills the
     * text, the play icon and the tags. If either dimension is 0 it falls back to 360 by 300, so a
     * 1080 px screen gives 300 * (1080 / 360) = 900 px tall.
     */
    public void bindData(final TopicBean.DataBean artMode) {
      float scale = 1.0f * screenWidth;
      int height = artMode.getThumbnailImgHeight();
      int width = artMode.getThumbnailImgWeight();
      if (height == 0 || width == 0) {
        height = 300;
        width = 360;
      }

      int imgH = (int) (height * (scale / width));
      ViewGroup.LayoutParams params = bigImage.getLayoutParams();
      params.width = screenWidth;
      params.height = imgH;
      bigImage.setLayoutParams(params);
      // Glide is asked for exactly the view's box, so the decoded bitmap matches the laid-out
      // size.
      Glide.with(mContext).load(artMode.getThumbnailImg())
          .override(screenWidth, imgH)
          .into(this.bigImage);

      this.title.setText(artMode.getTitle());
      this.pvNum.setText(artMode.getLikerCount());

      // The play icon shows only when getWhetherTheVideo is 1; both branches set visibility
      // because a recycled row keeps its last state.
      if (artMode.getWhetherTheVideo() == 1) {
        playIcon.setVisibility(View.VISIBLE);
      } else {
        playIcon.setVisibility(View.GONE);
      }

      TagUtil.addCommaSeparatedTags(mContext, tagLayout, artMode.getDics());

      // A new listener is set on each bind, so a tap uses the item now shown in this recycled row;
      // the ID is sent as a string under aid.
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
