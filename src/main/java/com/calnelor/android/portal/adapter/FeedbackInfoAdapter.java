/*
 * Shows YKFeedbackInfo items in the same row layout as FeedbackAdapter, turning each item's JSON
 * into a YKFeedback before reading content and time.
 */
package com.calnelor.android.portal.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.adapter.base.AdapterBase;
import com.calnelor.android.portal.model.data.YKFeedback;
import com.calnelor.android.portal.model.data.YKFeedbackInfo;

public class FeedbackInfoAdapter extends AdapterBase<YKFeedbackInfo> {

	public FeedbackInfoAdapter(Activity activity) {
		super(activity);
	}

	/**
	 * 一条反馈记录：内容与时间，字段同反馈列表
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is recycled but no holder is cached, so both TextViews are looked up again
		// on every bind.
		if (convertView == null) {
			convertView = LinearLayout.inflate(activity, R.layout.view_feedback_row, null);
		}
		// A fresh YKFeedback is parsed from the item's JSON on every getView, including when a row
		// scrolls back into view.
		YKFeedback feedback = new YKFeedback();
		feedback.parseJson(getItem(position).getJson());
		((TextView) convertView.findViewById(R.id.textview_feedback_message)).setText(feedback.getFBContent());
		((TextView) convertView.findViewById(R.id.textview_feedback_timetemp)).setText(feedback.getCreationTime());
		return convertView;
	}
}
