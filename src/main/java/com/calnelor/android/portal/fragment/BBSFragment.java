/*
 * Builds one BBSArticleFragment per channel in onCreate, then shows them in a ViewPager with a
 * TabPageIndicator once the view exists. Each child gets its channel id, title and index as
 * arguments, plus a listener through which it can switch the pager to another page. The children
 * are created before onCreateView, so the adapter already exists when initViewpage attaches it. On
 * page selection, only the selected child is marked visible through setIsVisible.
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

import java.util.ArrayList;

public class BBSFragment extends BaseFragment {

	private AdapterViewPager adapter;

	private ArrayList<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();

	private TabPageIndicator mTabIndicator;

	private ViewPager mViewPager;


	/**
	 * Both arrays are read by the same index, so titles needs at least as many entries as
	 * channelIds; otherwise initData throws ArrayIndexOutOfBoundsException.
	 */
	public static int[] channelIds = { 21, 95, 36, 1086, 84, 34};
	public static String[] titles = { "热门", "晒货", "美容", "彩妆", "试用", "搭配" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_bbs,container,false);
		initView(rootView);
		initViewpage();
		return rootView;
	}

	private void initData() {
		
		
		int lenth = channelIds.length;
		for (int i = 0; i < lenth; i++) {
			BBSArticleFragment articleFragment = new BBSArticleFragment();
			Bundle args = new Bundle();
			args.putInt("channelid", channelIds[i]);
			args.putString("channelname", titles[i]);
			args.putInt("type", i);
			// The listener field is assigned by its initializer, which runs before onCreate, so
			// each child receives a non-null listener here.
			articleFragment.setmOnPageChangedListener(mOnPageChangedListener);

			articleFragment.setArguments(args);
			mFragmentList.add(articleFragment);
		}

		adapter = new AdapterViewPager(getChildFragmentManager(), mFragmentList, titles);
	}

	private void initView(View view) {
		mViewPager = (ViewPager)view.findViewById(R.id.main_fragment_viewpager);
		// indicator 视图
		mTabIndicator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);

	}

	private void initViewpage() {

		mViewPager.setAdapter(adapter);

		// The callback is registered on the indicator rather than the pager, because setViewPager
		// makes the indicator the pager's listener and it forwards page events to this callback.
		mTabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < mFragmentList.size(); i++) {
					if (i == position) {
						mFragmentList.get(i).setIsVisible(true);
					} else {
						mFragmentList.get(i).setIsVisible(false);
					}
				}
			}
		});
		mTabIndicator.setViewPager(mViewPager);

		// Selecting the first page at start does not fire onPageSelected, so child 0 is marked
		// visible directly.
		mFragmentList.get(0).setIsVisible(true);
	}

	private OnPageChangedListener mOnPageChangedListener = new OnPageChangedListener() {
		@Override
		public void onPageChanged(int index) {
			// A child can call this before onCreateView has bound the pager, so a null pager makes
			// the call do nothing.
			if (mViewPager != null)
				mViewPager.setCurrentItem(index);
		}
	};
	
	public interface OnPageChangedListener {
		void onPageChanged(int value);
	}
}
