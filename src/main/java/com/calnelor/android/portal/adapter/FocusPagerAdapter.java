/*
 * Feeds a ViewPager with banner pages that repeat endlessly, mixing prebuilt ad views with image
 * pages built from focus items. getCount reports a huge count, and instantiateItem folds each
 * pager position back onto an index below getRealCount. An ad stored under that index's decimal
 * string wins over the focus item at the same index. Focus pages load their image with Glide and
 * open a video list, web page or article screen on tap, while adExposure reports ad impressions
 * separately.
 */
package com.calnelor.android.portal.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quabevik.main.QuabevikBannerAd;
import com.bumptech.glide.Glide;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.ArticleInfoActivity;
import com.calnelor.android.portal.activity.VideoListActivity;
import com.calnelor.android.portal.activity.WebActivity;
import com.calnelor.android.portal.model.data.HeadFocus;
import com.calnelor.android.portal.utils.YKUtil;

import java.util.HashMap;
import java.util.List;

public class FocusPagerAdapter extends PagerAdapter {
    private List<HeadFocus.DataBean> focusList;
    private Context mContext;
    /**
     * Keyed by the decimal string of a page index, such as "0". The map is held by reference, so
     * clearAds also empties the caller's map.
     */
    private HashMap<String, QuabevikBannerAd> ads;

    public FocusPagerAdapter(Context mContext, List<HeadFocus.DataBean> focusList, HashMap<String, QuabevikBannerAd> ads) {
        this.focusList = focusList;
        this.mContext = mContext;
        this.ads = ads;
    }

    public void clearAds() {
        if (ads != null)
            ads.clear();
    }

    @Override
    public int getCount() {
        if (getRealCount() <= 0) {
            return 0;
        } else {
            // A near-infinite count lets the user keep swiping, and instantiateItem maps every
            // position back with a modulo.
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces the pager to rebuild every page on notifyDataSetChanged, so changed ads or focus
        // items show up.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, with a real count of 4, pager position 1000001 maps to index 1.
        int index = getRealCount() > 0 ? position % getRealCount() : 0;
        View view = null;
        if (ads != null && ads.containsKey("" + index)) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            view = linearLayout;
            linearLayout.setBackgroundResource(R.drawable.pic_default_img_black);

            // A view can sit in only one parent, so the ad is detached from its old page first;
            // otherwise addView would throw.
            if (ads.get("" + index).getParent() != null) {
                ((ViewGroup) ads.get("" + index).getParent()).removeAllViews();
            }

            linearLayout.addView(ads.get("" + index));
        } else if (index < focusList.size()) {
            view = initItem(focusList.get(index));
        }
        // The view is null when no ad matches and the focus list has no item at the index; null is
        // then returned as the page.
        if (view != null) {
            // initItem returns the ImageView while it is still inside its inflated LinearLayout,
            // so it has to be detached here too.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
            container.addView(view);
        }
        return view;
    }

    private long lasttime = 0;
    Handler handler = new Handler();

    public void adExposure(final int position) {
        // A call within 1000 ms of the last accepted one is dropped, together with its impression.
        if (System.currentTimeMillis() - lasttime > 1000) {
            lasttime = System.currentTimeMillis();
            // Index 0 reports after 500 ms, and the ad is looked up again when the delay ends.
            if (position == 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ads != null && ads.get("" + position) != null)
                            ads.get("" + position).impression();
                    }
                }, 500);
            } else if (ads != null && ads.get("" + position) != null) {
                ads.get("" + position).impression();
            }
        }
    }

    private View initItem(final HeadFocus.DataBean headBean) {
        LinearLayout linearLayout = (LinearLayout)
                LayoutInflater.from(mContext).inflate(R.layout.focus_header_image_layout, null);
        ImageView imageView = (ImageView) linearLayout.findViewById(R.id.focus_image);
        imageView.setBackgroundResource(R.drawable.pic_default_img_black);
        Glide.with(mContext).load(headBean.getNewVerFocusImgUrl()).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Transfer type 1 opens the special topic's video list. Otherwise, article type 2
                // opens the spread URL in the web screen, and any other type opens the article
                // screen.
                if (headBean.getTransferType() == 1) {
                    Intent intent = new Intent(mContext, VideoListActivity.class);
                    intent.putExtra("SpecialTopicId", headBean.getSpecialTopicID() + "");
                    intent.putExtra("type", 0);
                    mContext.startActivity(intent);
                } else {
                    if (headBean.getArticleType() == 2) {
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("detailUrl", headBean.getSpreadUrl());
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, ArticleInfoActivity.class);
                        intent.putExtra("image_url_intent", headBean.getDetailUrl());
                        intent.putExtra("aid", headBean.getID() + "");
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        return imageView;
    }


    private int getRealCount() {
        // The larger of the focus list size and one past the parsed getMaxKey result wins. For
        // example, "3" with two focus items gives 4, so indexes 2 and 3 have no focus item.
        int ad_count = Integer.parseInt(YKUtil.getMaxKey(ads)) + 1;
        return ad_count < focusList.size() ? focusList.size() : ad_count;
    }

}
