/*
 * Supplies the five channel pages of a ViewPager, where each position maps to a channel id and a
 * title string at the same index. getItem builds a ChannelFragment from them, and setPrimaryItem
 * tells the page that becomes current to load its data through initnet.
 */
package com.calnelor.android.portal.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.calnelor.android.portal.ChannelFragment;
import com.calnelor.android.portal.R;

public class ViewPagerAdapter extends FragmentPagerAdapter {
	private final static String TAG = "ViewPagerAdapter";
	
	Context mContext;
	/**
	 * Parallel to CONTENT: index i gives both a channel id and its title, so the two arrays must
	 * keep the same length and order.
	 */
	public int[] channelIds = new int[]{12, 2, 1, 6, 13};
	String[] CONTENT ;
	int currentPosition = -1;
	public ViewPagerAdapter(FragmentManager fm,Context context) {
		super(fm);
		mContext = context;
		CONTENT = new String[] {
			context.getResources().getString(R.string.channel_elite),
			context.getResources().getString(R.string.channel_trends),
			context.getResources().getString(R.string.channel_beauty),
			context.getResources().getString(R.string.channel_star),
			context.getResources().getString(R.string.channel_man),
		};
		
	}

	@Override
	public int getCount() {
		return channelIds.length;
	}

	@Override
	public Fragment getItem(int position) {
		return ChannelFragment.newInstance(channelIds[position],position);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// initnet runs on every call, and this can be called again for the same current page, so
		// initnet has to cope with repeated calls.
		super.setPrimaryItem(container, position, object);
		ChannelFragment fragment = (ChannelFragment)object;
		fragment.initnet();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return CONTENT[position];
	}
}
