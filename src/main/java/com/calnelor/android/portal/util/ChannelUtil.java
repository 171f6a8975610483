/*
 * Gives a channel title view its text by looking up a numeric channel ID in two parallel arrays,
 * where position i of CHANNEL_IDS pairs with position i of CHANNEL_NAMES.
 */
package com.calnelor.android.portal.util;

import android.view.View;
import android.widget.TextView;

import com.calnelor.android.portal.R;

/**
 * 频道：按频道ID 设置标题
 */
public class ChannelUtil {

	/** 频道ID 与频道名一一对应 */
	private static final int[] CHANNEL_IDS = {12, 2, 1, 6, 13};
	/**
	 * Must keep the same length and order as CHANNEL_IDS, because setTitle reads this array with
	 * the index it found there.
	 */
	private static final int[] CHANNEL_NAMES = {R.string.channel_elite, R.string.channel_trends,
			R.string.channel_beauty, R.string.channel_star, R.string.channel_man};

	public static void setTitle(int channelID, View centerview) {
		for (int i = 0; i < CHANNEL_IDS.length; i++) {
			// For example, channelID 2 matches index 1 and sets R.string.channel_trends. An ID not
			// in the table leaves the text unchanged. centerview must be a TextView or the cast
			// fails.
			if (CHANNEL_IDS[i] == channelID) {
				((TextView) centerview).setText(CHANNEL_NAMES[i]);
				return;
			}
		}
	}
}
