/*
 * Drives a RecyclerView over a mixed list in which entries of type 1 become banner-ad rows and all
 * others become article rows. Article rows size their image to the screen width, keeping the
 * thumbnail's aspect ratio, load it with Glide, shorten large view counts and open
 * ArticleInfoActivity on click. Ad rows create a banner for an adId and cache it in mAdMap only
 * after it loads, so later binds of that adId reattach the cached view instead of requesting
 * again. refresh swaps the list and clears that cache.
 */
package com.calnelor.android.portal.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevik.main.AdListener;
import com.quabevik.main.QuabevikBannerAd;
import com.bumptech.glide.Glide;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.ArticleInfoActivity;
import com.calnelor.android.portal.activity.WebActivity;
import com.calnelor.android.portal.model.data.FashionTabBean;
import com.calnelor.android.portal.utils.TagUtil;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;
import com.calnelor.android.portal.widget.AdLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FashionTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_TYPE_FOCUS = 1;
    private static final int ITEM_TYPE_AD = 2;
    /**
     * Set in onCreateViewHolder, which always runs for a holder before it is bound, so bindData
     * sees a measured width.
     */
    private int screenWidth;
    private List<FashionTabBean.ArtModelListBean> mList = new ArrayList<>();
    private Context mContext;
    public AdLinearLayout.OnViewVisibilityChanedListener listener;
    /**
     * Keyed by adId and filled only in onReceiveAd. An ad still loading or one that failed is
     * requested again on its next bind.
     */
    public Map<String, QuabevikBannerAd> mAdMap = new HashMap<>();

    public FashionTabAdapter(Context context) {
        this.mContext = context;
    }

    public void refresh(List<FashionTabBean.ArtModelListBean> list) {
        // Cleared before the swap, so banners loaded for the previous list are not reused after a
        // refresh.
        mAdMap.clear();
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only type 1 maps to an ad row, and any other value falls through to an article row.
        if (mList.get(position).type == 1) {
            return ITEM_TYPE_AD;
        }
        return ITEM_TYPE_FOCUS;
    }

    public void setViewVisibilityListener(AdLinearLayout.OnViewVisibilityChanedListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        screenWidth = YKDeviceInfoUtil.getScreenWidth(mContext);
        switch (viewType) {
            case ITEM_TYPE_FOCUS:
                View focusView = LayoutInflater.from(mContext).inflate(R.layout.item_fashion_layout, parent, false);
                holder = new FashionTabHolder(focusView);
                break;
            case ITEM_TYPE_AD:
                View adView = LayoutInflater.from(mContext).inflate(R.layout.item_focus_ad_layout, parent, false);
                holder = new AdHolder(adView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case ITEM_TYPE_FOCUS:
                FashionTabHolder fashionTabHolder = (FashionTabHolder) holder;
                fashionTabHolder.bindData(position);
                break;
            case ITEM_TYPE_AD:
                ((AdHolder) holder).bindAd(mList.get(position));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class FashionTabHolder extends RecyclerView.ViewHolder {
        private ImageView bigImage;
        private TextView title;
        private TextView pvNum;
        private LinearLayout tagLayout;

        public FashionTabHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.fashion_title_tv);
            pvNum = (TextView) itemView.findViewById(R.id.fashion_num_hits);
            bigImage = (ImageView) itemView.findViewById(R.id.fashion_bigimag);
            tagLayout = (LinearLayout) itemView.findViewById(R.id.fashion_tag_container);
        }

        public void bindData(int position) {
            final FashionTabBean.ArtModelListBean artMode = mList.get(position);
            int width = artMode.getThumbnailImgWidth();
            int height = artMode.getThumbnailImgHeight();
            // Falls back to 360x300 when either size is zero, which avoids dividing by zero and a
            // zero-height image.
            if (height == 0 || width == 0) {
                height = 300;
                width = 360;
            }
            // Scales height by screen width over thumbnail width, e.g. screenWidth 1080 and a
            // 720x480 thumbnail give 1.5 * 480 = 720.
            int desHeight = (int) ((screenWidth * 1.0f / width) * height);
            ViewGroup.LayoutParams lp = bigImage.getLayoutParams();
            lp.width = screenWidth;
            lp.height = desHeight;
            bigImage.setLayoutParams(lp);
            Glide.with(mContext).load(artMode.getThumbnailImg()).override(screenWidth, desHeight).into(bigImage);
            title.setText(artMode.getTitle());
            // Counts above 1000 become thousands with one decimal, e.g. "2500" shows "2.5k" while
            // "1000" stays "1000". Text that fails to parse is shown unchanged. String.format uses
            // the default locale, so the decimal separator follows the device.
            if (!TextUtils.isEmpty(artMode.getPv())) {
                try {
                    double num = Double.parseDouble(artMode.getPv());
                    if (num > 1000) {
                        pvNum.setText(String.format("%.1f", num / 1000) + "k");
                    } else {
                        pvNum.setText(artMode.getPv());
                    }
                } catch (NumberFormatException exception) {
                    pvNum.setText(artMode.getPv());
                }

            } else {
                pvNum.setText("");
            }
            TagUtil.addTag(mContext, tagLayout, artMode.getDics());
            // The listener is replaced on every bind, so a recycled row opens the article it
            // currently shows. Both "aid" and "channelid" carry the item's ID.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ArticleInfoActivity.class);
                    intent.putExtra("image_url_intent", artMode.getDetailUrl());
                    intent.putExtra("aid", "" + artMode.getID());
                    intent.putExtra("channelid", "" + artMode.getID());
                    intent.putExtra("title", artMode.getTitle());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    class AdHolder extends RecyclerView.ViewHolder {
        AdLinearLayout adparent;

        public AdHolder(View itemView) {
            super(itemView);
            adparent = (AdLinearLayout) itemView.findViewById(R.id.focus_ad_container);
            // The listener is captured when the holder is created, so setViewVisibilityListener
            // must be called before holders exist to reach them.
            adparent.setViewVisibilityListener(listener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Adds a top margin of 15dp, converted to pixels.
            params.setMargins(0, YKUtil.dip2px(mContext, 15), 0, 0);
            adparent.setLayoutParams(params);
        }

        public void bindAd(final FashionTabBean.ArtModelListBean artMode) {
            // A recycled holder may still show another item's banner, so the row is emptied and
            // hidden until an ad is present.
            adparent.removeAllViews();
            adparent.setVisibility(View.GONE);
            if (mAdMap.containsKey(artMode.adId)) {
                adparent.setVisibility(View.VISIBLE);
                // The cached banner may still be attached to another recycled row. Removing all
                // views from that parent detaches it, otherwise addView would throw
                // IllegalStateException.
                if (mAdMap.get(artMode.adId).getParent() != null) {
                    ((ViewGroup) mAdMap.get(artMode.adId).getParent()).removeAllViews();
                }
                adparent.addView(mAdMap.get(artMode.adId));
            } else {
                // Height is computed in integer steps, e.g. width 1080 gives 1080 / 5 * 2 = 432.
                final QuabevikBannerAd bannerAd = new QuabevikBannerAd(mContext, artMode.adId, YKDeviceInfoUtil.getScreenWidth(mContext), YKDeviceInfoUtil.getScreenWidth(mContext) / 5 * 2, 0, true);
                // Added immediately while the row stays hidden, so onReceiveAd can tell by the
                // banner's parent whether the row was rebound.
                adparent.addView(bannerAd);
                bannerAd.setAdListener(new AdListener() {
                    @Override
                    public void onReceiveAd(QuabevikBannerAd arg0) {
                        // The row may have been rebound to another item while this banner was loading.
                        if (bannerAd.getParent() != adparent) {
                            return;
                        }
                        adparent.setVisibility(View.VISIBLE);
                        mAdMap.put(artMode.adId, bannerAd);
                        adparent.impressionAd();
                    }

                    @Override
                    public void onReceiveFailed(QuabevikBannerAd arg0, int arg1) {
                        // Removing the key keeps a failed ad out of the cache, so it is requested
                        // again on a later bind.
                        adparent.setVisibility(View.GONE);
                        adparent.removeView(bannerAd);
                        mAdMap.remove(artMode.adId);
                    }

                    @Override
                    public void onSwitchAd(QuabevikBannerAd arg0) {

                    }

                    @Override
                    public void onReadyAd(QuabevikBannerAd arg0) {

                    }

                    @Override
                    public void onAdsImpressed() {
                    }

                    @Override
                    public boolean onClickAd(String arg0) {
                        // The clicked URL from the banner is passed to WebActivity as detailUrl.
                        Intent it = new Intent(mContext, WebActivity.class);
                        it.putExtra("image_url_intent", "");
                        it.putExtra("detailUrl", arg0);
                        mContext.startActivity(it);
                        return false;
                    }
                });
            }
        }
    }
}
