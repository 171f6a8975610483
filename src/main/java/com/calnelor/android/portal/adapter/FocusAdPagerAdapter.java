/*
 * Pages through a fixed list of banner ad views in a ViewPager that looks endless. Positions map
 * onto the list by modulo, and each page wraps its banner in a new LinearLayout. The constructor
 * copies the given banners into its own list, so later changes to the caller's list do not show.
 * adExposure reports an impression for a real index at most once per second, across all positions.
 */
package com.calnelor.android.portal.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quabevik.main.QuabevikBannerAd;

import java.util.ArrayList;
import java.util.List;

public class FocusAdPagerAdapter extends PagerAdapter {

    private List<QuabevikBannerAd> focusList = new ArrayList<QuabevikBannerAd>();
    private Context mContext;
    /**
     * Time in milliseconds of the last reported impression. It starts at 0, so the first call
     * always reports.
     */
    private long lasttime;

    public FocusAdPagerAdapter(Context context, List<QuabevikBannerAd> list) {
        focusList.addAll(list);
        mContext = context;
    }

    @Override
    public int getCount() {
        // Reports zero pages for an empty list, so the pager never calls instantiateItem with
        // nothing to show.
        return getRealCount() <= 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Defaults to 0 and is replaced whenever ads exist. With 4 ads, position 10 maps to index
        // 2.
        int realPosition = 0;
        if (getRealCount() > 0) {
           // map the virtual endless position onto the real ad list
           realPosition = position % getRealCount();
        }

        LinearLayout layout = new LinearLayout(mContext);
        // The banner may still sit in another page's wrapper for the same real index. Clearing
        // that wrapper frees it to be added here.
        if (focusList.get(realPosition).getParent() != null) {
            ((ViewGroup)focusList.get(realPosition).getParent()).removeAllViews();
        }
        layout.addView(focusList.get(realPosition));

        container.addView(layout);
        return layout;
    }

    public int getRealCount() {
        return focusList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is rebuilt on notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * position must be a real index from 0 to size - 1, not a virtual pager position.
     */
    public void adExposure(int position) {
        if (focusList == null || focusList.size() <= 0 || focusList.get(position) == null) {
            return;
        }
        //过滤掉广告曝光统计太快的
        if (System.currentTimeMillis() - lasttime > 1000) {
            lasttime = System.currentTimeMillis();
            focusList.get(position).impression();
        }
    }
}
