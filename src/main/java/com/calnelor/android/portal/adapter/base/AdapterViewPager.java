/*
 * Backs a ViewPager with the caller's list of BaseFragment pages. getItem and getCount read that
 * list directly, and getPageTitle reads the optional titles array at the same index.
 */
package com.calnelor.android.portal.adapter.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calnelor.android.portal.fragment.base.BaseFragment;

import java.util.ArrayList;

/**
 * Pages over a fixed list of fragments, optionally with a title per page for a tab indicator.
 */
public class AdapterViewPager extends FragmentPagerAdapter {

	private ArrayList<BaseFragment> fragments;
	private String[] titles;

	public AdapterViewPager(FragmentManager fm, ArrayList<BaseFragment> fragments) {
		this(fm, fragments, null);
	}

	public AdapterViewPager(FragmentManager fm, ArrayList<BaseFragment> fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// With no titles, every page title is null. When titles are given, the array needs at
		// least one entry per fragment.
		return titles == null ? null : titles[position];
	}
}
