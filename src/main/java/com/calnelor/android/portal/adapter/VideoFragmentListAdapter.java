/*
 * Lists video items mixed with banner ad rows in a RecyclerView. Each entry of the VideoBean data
 * is a video row unless its type is 1, in which case an ad row loads a QuabevikBannerAd for the
 * entry's adId. Banners that load are kept in mAdMap by adId, so a recycled ad row reuses the view
 * instead of loading again, and refresh clears that cache when it swaps the data. The visibility
 * listener is handed to each ad container when its holder is created, so it has to be set before
 * rows are first created.
 */
package com.calnelor.android.portal.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.main.AdListener;
import com.quabevik.main.QuabevikBannerAd;
import com.bumptech.glide.Glide;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.ArticleInfoActivity;
import com.calnelor.android.portal.activity.WebActivity;
import com.calnelor.android.portal.model.data.VideoBean;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.widget.AdLinearLayout;

import java.util.HashMap;
import java.util.Map;

public class VideoFragmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private static final int VIDEOTYPE = 0;
  private static final int ADTYPE = 1;

  private VideoBean mVideoBean;
  private Context mContext;
  private int screenWidth;

  /**
   * Holds banners that have reported onReceiveAd, keyed by adId; a failed load removes its entry.
   */
  public Map<String, QuabevikBannerAd> mAdMap = new HashMap<>();
  public AdLinearLayout.OnViewVisibilityChanedListener listener;

  public VideoFragmentListAdapter(Context context) {
    // The screen width is read once here, so every bind uses the width from construction time.
    screenWidth = YKDeviceInfoUtil.getScreenWidth(context);
    this.mContext = context;
  }

  /**
   * Clearing the cache drops every kept banner, so ad rows load fresh banners after new data
   * arrives.
   */
  public void refresh(VideoBean bean) {
    mVideoBean = bean;
    mAdMap.clear();
    notifyDataSetChanged();
  }

  public void setViewVisibilityListener(AdLinearLayout.OnViewVisibilityChanedListener l) {
    this.listener = l;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder vh = null;
    switch (viewType) {
      case VIDEOTYPE:
        vh = new FashionTabHolder(
            LayoutInflater.from(mContext).inflate(R.layout.dujia_item_fashion_layout, parent, false));
        break;
      case ADTYPE:
        vh = new AdHolder(
            LayoutInflater.from(mContext).inflate(R.layout.dujia_item_ad_layout, parent, false));
        break;
    }

    return vh;
  }

  @Override
  public int getItemViewType(int position) {
    int viewType = VIDEOTYPE;

    VideoBean.DataBean data = mVideoBean.getData().get(position);
    if (data.type == 1) {
      viewType = ADTYPE;

    }

    return viewType;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (getItemViewType(position) == VIDEOTYPE) {
      FashionTabHolder fholder = (FashionTabHolder) holder;
      fholder.bindData(mVideoBean.getData().get(position));
    } else {
      AdHolder adholder = (AdHolder) holder;
      adholder.bindAd(mVideoBean.getData().get(position));
    }
  }

  @Override
  public int getItemCount() {
    return mVideoBean == null ? 0 : mVideoBean.getData().size();
  }

  class FashionTabHolder extends RecyclerView.ViewHolder {

    private ImageView bigImage;
    private TextView title, pvNum, video_type_name;
    private ImageView playIcon;

    public FashionTabHolder(View itemView) {
      super(itemView);
      title = (TextView) itemView.findViewById(R.id.fashion_title_tv);
      pvNum = (TextView) itemView.findViewById(R.id.fashion_num_hits);
      video_type_name = (TextView) itemView.findViewById(R.id.video_type_name);
      bigImage = (ImageView) itemView.findViewById(R.id.fashion_bigimag);
      playIcon = (ImageView) itemView.findViewById(R.id.fashion_play);
    }

    /**
     * Makes the image as wide as the screen and keeps the thumbnail's aspect ratio, with a 360 by
     * 300 fallback when either side is 0; a 720 px screen gives 300 * (720 / 360) = 600 px.
     */
    public void bindData(final VideoBean.DataBean artMode) {
      final float scale = screenWidth * 1.0f;

      int width = artMode.getThumbnailImgWidth();
      int height = artMode.getThumbnailImgHeight();

      if (width == 0 || height == 0) {
        width = 360;
        height = 300;
      }

      final int imgh = (int) (height * (scale / width));
      ViewGroup.LayoutParams params = bigImage.getLayoutParams();
      params.width = screenWidth;
      params.height = imgh;
      bigImage.setLayoutParams(params);
      Glide.with(mContext).load(artMode.getThumbnailImg())
          .override(screenWidth, imgh)
          .into(this.bigImage);

      this.title.setText(artMode.getTitle());
      this.pvNum.setText(artMode.getPv());
      this.video_type_name.setText("| " + artMode.getTypeName());
      // The play icon shows only for showType 3, and the else branch resets it for recycled rows.
      if (artMode.getShowType() == 3) {
        playIcon.setVisibility(View.VISIBLE);
      } else {
        playIcon.setVisibility(View.GONE);
      }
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

  class AdHolder extends RecyclerView.ViewHolder {

    AdLinearLayout adparent;

    public AdHolder(View view) {
      super(view);
      adparent = (AdLinearLayout) view.findViewById(R.id.focus_ad_container);
      // The adapter's current listener is captured once here, so a later setViewVisibilityListener
      // does not reach holders already created.
      adparent.setViewVisibilityListener(listener);
    }

    /**
     * Starts from an empty, hidden container so a recycled row never shows the previous item's
     * banner. A cached banner for this adId is moved in and shown at once; otherwise a new banner
     * is created and stays hidden until it loads.
     */
    public void bindAd(final VideoBean.DataBean artMode) {
      adparent.removeAllViews();
      adparent.setVisibility(View.GONE);
      if (mAdMap.containsKey(artMode.adId)) {
        adparent.setVisibility(View.VISIBLE);
        // A view can have only one parent, so a cached banner still attached to another row's
        // container is detached first. That container is emptied entirely, and this is all it
        // holds because bindAd cleared it. If two entries share an adId, the banner ends up in the
        // row bound last.
        if (mAdMap.get(artMode.adId).getParent() != null) {
          ((ViewGroup) mAdMap.get(artMode.adId).getParent()).removeAllViews();
        }
        adparent.addView(mAdMap.get(artMode.adId));
        return;
      }

      // The banner is as wide as the screen and two fifths of that tall, with integer division
      // done first: 1080 / 5 * 2 = 432, and 1082 also gives 432.
      final QuabevikBannerAd bannerAd = new QuabevikBannerAd(mContext,
          artMode.adId,
          YKDeviceInfoUtil.getScreenWidth(mContext),
          YKDeviceInfoUtil.getScreenWidth(mContext) / 5 * 2,
          0, true);

      // The banner is added before it loads so that the parent check in onReceiveAd can tell
      // whether this row still owns it; a rebind's removeAllViews detaches it.
      adparent.addView(bannerAd);
      bannerAd.setAdListener(new AdListener() {

        @Override
        public void onSwitchAd(QuabevikBannerAd ad) {

        }

        @Override
        public void onReceiveFailed(QuabevikBannerAd ad, int failedCode) {
          // Hides the row and forgets the adId, so the next bind of this entry tries a fresh load.
          adparent.setVisibility(View.GONE);
          adparent.removeView(bannerAd);
          mAdMap.remove(artMode.adId);
        }

        @Override
        public void onReceiveAd(QuabevikBannerAd ad) {
          // The row may have been rebound to another item while this banner was loading.
          if (bannerAd.getParent() != adparent) {
            return;
          }
          adparent.setVisibility(View.VISIBLE);
          // A banner is put into the cache only here, after it has loaded.
          mAdMap.put(artMode.adId, bannerAd);
          adparent.impressionAd();
        }

        @Override
        public boolean onClickAd(String url) {
          // Opens the clicked ad URL in WebActivity under detailUrl, with an empty
          // image_url_intent.
          Intent intent = new Intent(mContext, WebActivity.class);
          intent.putExtra("image_url_intent", "");
          intent.putExtra("detailUrl", url);
          mContext.startActivity(intent);
          return false;
        }

        @Override
        public void onReadyAd(QuabevikBannerAd ad) {

        }

        @Override
        public void onAdsImpressed() {

        }
      });

    }
  }
}
