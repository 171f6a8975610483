/*
 * Hosts two tabs, "hot" and "new", each a WeMediaArticleFragment given its channel id and title as
 * arguments, in a ViewPager tied to a TabPageIndicator. The fragments and the pager adapter are
 * built in onCreate; onCreateView inflates the layout, sizes the indicator and then links adapter,
 * pager and indicator in that order.
 */
package com.calnelor.android.portal.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.viewpagerindicator.TabPageIndicator;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.adapter.base.AdapterViewPager;
import com.calnelor.android.portal.fragment.base.BaseFragment;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;

import java.util.ArrayList;

public class WeMediaFragment extends BaseFragment {

    private ViewPager mViewPager;

    private AdapterViewPager adapter;

    private TabPageIndicator mTabIndicator;
    /**
     * channelIds and titles are matched by index, and initData loops over channelIds, so titles
     * must be at least as long.
     */
    private String[] channelIds = {"hot", "new"};
    private String[] titles = {"最热", "最新"};
    private ArrayList<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();
    RelativeLayout .LayoutParams params;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pages are created before any view; the child fragment manager makes them belong to this
        // fragment.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        // initView must run first because initViewpage uses the pager and indicator it finds.
        initView(view);
        initViewpage();
        return view;
    }

    /**
     * 加载数据
     */
    private void initData() {
        int length = channelIds.length;
        for (int i = 0; i < length; i++) {
            WeMediaArticleFragment fragment = new WeMediaArticleFragment();
            Bundle bundle = new Bundle();
            bundle.putString("channel", channelIds[i]);
            bundle.putString("channelname", titles[i]);
            fragment.setArguments(bundle);
            mFragmentList.add(fragment);
        }

        adapter = new AdapterViewPager(getChildFragmentManager(), mFragmentList, titles);
    }

    /**
     * 初始化view
     */
    private void initView(View view) {

        // The indicator is made one third of the screen width, e.g. 360 px on a 1080 px screen.
        int width = YKDeviceInfoUtil.getScreenWidth(getActivity());

        mViewPager = (ViewPager) view
                .findViewById(R.id.main_fragment_viewpager);

        mTabIndicator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);
        mTabIndicator = (TabPageIndicator) view
                .findViewById(R.id.tab_indicator);
        // The cast needs the indicator's parent to be a RelativeLayout, or a ClassCastException is
        // thrown.
        params = (RelativeLayout.LayoutParams) mTabIndicator.getLayoutParams();
        params.width = width/3;
        mTabIndicator.setLayoutParams(params);
    }

    private void initViewpage() {
        if (mViewPager.getVisibility() != View.VISIBLE)
            mViewPager.setVisibility(View.VISIBLE);

        if (mTabIndicator.getVisibility() != View.VISIBLE)
            mTabIndicator.setVisibility(View.VISIBLE);

        mViewPager.setAdapter(adapter);

        // The adapter is set just before, because TabPageIndicator.setViewPager throws if the
        // ViewPager has no adapter.
        mTabIndicator.setViewPager(mViewPager);
    }

}
