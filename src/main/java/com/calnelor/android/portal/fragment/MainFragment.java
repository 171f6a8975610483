/*
 * Builds a tabbed pager of article lists, one per channel, and keeps only the current page flagged
 * visible. onCreate builds every child fragment and the adapter before any view exists.
 * onCreateView then binds the pager and the tab indicator to that adapter. Page selection records
 * a track entry for the chosen channel and updates each child's visibility flag. setIsVisible
 * passes this fragment's own visibility down, so a child is visible only when both it is the
 * current page and this fragment is visible.
 */
package com.calnelor.android.portal.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.TabPageIndicator;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.adapter.base.AdapterViewPager;
import com.calnelor.android.portal.fragment.base.BaseFragment;
import com.calnelor.android.portal.track.manager.TrackManager;

import java.util.ArrayList;

public class MainFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * channelIds and titles are parallel arrays: index i of each describes the same tab. They must
     * keep equal length, because initData loops over channelIds but reads titles[i], and the
     * adapter uses titles as the tab labels.
     */
    private String[] channelIds = {"12","2","24","1","6","9","3"};
    private String[] titles = {"精华","时尚","街拍","美容","娱乐","奢华","生活"};

    private ArrayList<BaseFragment> mFragmentList = new ArrayList<>();

    private AdapterViewPager mAdapter;
    private ViewPager mViewPager;
    private TabPageIndicator mTabIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        initView(view);
        initViewpager();
        return view;
    }

    private void initData() {

        // Only the first channel gets type 1 and every other channel gets type 2, so index 0 gets
        // type 1 and index 3 gets type 2. Each child receives its channel id, name and type
        // through its arguments bundle.
        for(int i=0,len=channelIds.length; i<len; i++){
            int type = 2;
            if(i == 0){
                type = 1;
            }
            ArticleFragment fragment = new ArticleFragment();
            Bundle bundle = new Bundle();
            bundle.putString("channel",channelIds[i]);
            bundle.putString("channelname",titles[i]);
            bundle.putInt("type",type);

            fragment.setArguments(bundle);
            mFragmentList.add(fragment);
        }

        // The child fragment manager makes the pages children of this fragment.
        mAdapter = new AdapterViewPager(getChildFragmentManager(),mFragmentList,titles);
    }

    private void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.main_fragment_viewpager);
        mTabIndicator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);
    }

    private void initViewpager() {
        mViewPager.setAdapter(mAdapter);
        // Page changes reach onPageSelected through the indicator, which setViewPager attaches to
        // the pager.
        mTabIndicator.setOnPageChangeListener(this);
        mTabIndicator.setViewPager(mViewPager);

        // Nothing selects page 0 when the pager is first shown, so the first child is flagged
        // visible by hand. This relies on at least one channel existing.
        mFragmentList.get(0).setIsVisible(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // The page position indexes channelIds directly, so the tab order must match the array
        // order.
        TrackManager.getInstance().addTrack("http://portal.example/channel_show?channelid="+channelIds[position]);

        for(int i=0; i<mFragmentList.size(); i++){
            if(i == position){
                mFragmentList.get(i).setIsVisible(true);
            }else{
                mFragmentList.get(i).setIsVisible(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void setIsVisible(boolean isVisible) {
        super.setIsVisible(isVisible);

        // This reads mViewPager, so it expects onCreateView to have run already.
        for(int i=0; i<mFragmentList.size(); i++){
            if(isVisible && (i == mViewPager.getCurrentItem())){
                mFragmentList.get(i).setIsVisible(true);
            }else{
                mFragmentList.get(i).setIsVisible(false);
            }
        }
    }
}
