/*
 * Shows four FashionTabFragment pages in a ViewPager linked to a TabLayout whose tabs use custom
 * views. The adapter records the page the pager treats as primary in fragmentTab.
 * setUserVisibleHint and onBottomSheetBehaviorChanged both read it to check ads, report ad
 * exposure for the page's mLastPosition, and start or stop that page's mPager. Both are gated by
 * static flags on MainActivity, so a visible bottom sheet or a backgrounded app suppresses
 * resuming.
 */
package com.calnelor.android.portal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.MainActivity;
import com.calnelor.android.portal.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FashionFragment extends BaseFragment {

    /**
     * The length of cateIds sets the number of tabs, and titleList is indexed by the same
     * position, so it needs at least as many entries.
     */
    public static String[] cateIds = {"2", "1", "6","9"};

    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    private List<FashionTabFragment> list;

    private String[] titleList = {"时尚","美容","娱乐","奢华"};
    private FashionTabFragment fragmentTab;

    protected boolean UserVisibleHint;
    private MyAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        // 初始化控件
        mTabLayout = (TabLayout) rootView.findViewById(R.id.home_tabs);
        mViewPager = (ViewPager) rootView.findViewById(R.id.home_vp_view);
        // 初始化viewpager
        init();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void init() {

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        //初始化数据
        list = new ArrayList<>();
        for (int i = 0; i < cateIds.length; i++) {
            // When the loop ends, fragmentTab points to the last tab until setPrimaryItem
            // overwrites it. Because the adapter is created only after this loop,
            // getCurrentFragment is non-null whenever adapter is non-null.
            fragmentTab = new FashionTabFragment(i);
            list.add(fragmentTab);
        }

        adapter = new MyAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);

        mTabLayout.setupWithViewPager(mViewPager);
        // setupWithViewPager builds one tab per adapter page, and MyAdapter supplies no page
        // titles. The custom views set afterwards are therefore what show each title.
        for (int i = 0; i<mTabLayout.getTabCount();i++){
            mTabLayout.getTabAt(i).setCustomView(adapter.getTabView(i));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        UserVisibleHint = isVisibleToUser;
        // The system can call this before onCreateView, while adapter is still null, so every use
        // of it is guarded.
        if (isVisibleToUser && adapter != null && !MainActivity.bottomSheetBehaviorisVisible) {
            adapter.getCurrentFragment().checkAd();
        }
        if (adapter != null && adapter.getCurrentFragment().mPager != null && !MainActivity.bottomSheetBehaviorisVisible) {
            if (isVisibleToUser) {
                int showPagePosition = adapter.getCurrentFragment().mLastPosition;
                String showPageCid = adapter.getCurrentFragment().showPageCid;


                // Exposure is reported for the page's last shown position only while its pager is
                // flagged visible, and the pager is started whether or not that report happens.
                if (adapter.getCurrentFragment().adAdapter != null && adapter.getCurrentFragment().mPager.isVisiable) {
                    adapter.getCurrentFragment().adAdapter.adExposure(showPagePosition);
                }
                adapter.getCurrentFragment().mPager.start();

            } else {
                // Hiding this fragment stops the current tab's pager so it does not keep running
                // off screen.
                adapter.getCurrentFragment().mPager.stop();
            }
        }
    }

    @Override
    public void onBottomSheetBehaviorChanged(boolean isDown) {
        super.onBottomSheetBehaviorChanged(isDown);
        // isDown stops the current pager. Otherwise the fragment resumes only when the app is not
        // in the background, and here the pager is started only inside the exposure branch.
        if (isDown) {
            if (adapter != null && adapter.getCurrentFragment().mPager != null) {
                adapter.getCurrentFragment().mPager.stop();
            }

        } else {
            if (!MainActivity.isBackground && adapter != null) {
                adapter.getCurrentFragment().checkAd();
                if (adapter != null && adapter.getCurrentFragment().mPager != null) {
                    int showPagePosition = adapter.getCurrentFragment().mLastPosition;

                    if (adapter.getCurrentFragment().adAdapter != null && adapter.getCurrentFragment().mPager.isVisiable) {
                        adapter.getCurrentFragment().adAdapter.adExposure(showPagePosition);
                        adapter.getCurrentFragment().mPager.start();
                    }
                }
            }

        }
    }


    class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // A NullPointerException thrown by the base finishUpdate is caught and printed, so it
            // does not propagate out of the pager's update pass.
            try {
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
                System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }

        @Override
        public Fragment getItem(int arg0) {
            // This returns the instance built in init, so if the state adapter destroys a page and
            // asks for it again, it gets the same object back.
            return list.get(arg0);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        public View getTabView(final int position){
            LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The view is inflated with no parent, so the TabLayout that receives it as a custom
            // view supplies its layout.
            View v = mInflater.inflate(R.layout.fragment_fashion_top_style, null);

            TextView tabLine = (TextView) v.findViewById(R.id.tab_line);

            TextView mRB = (TextView) v.findViewById(R.id.tab_title);
            mRB.setText(titleList[position]);

            return v;
        }

        /**
         * 设置当前fragment（重写）
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this for the page it treats as primary; caching it here is the only
            // thing that moves getCurrentFragment away from the last tab created in init.
            fragmentTab = (FashionTabFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        /**
         * 获取当前fragment
         */
        public FashionTabFragment getCurrentFragment() {
            return fragmentTab;
        }
    }
}
