package com.calnelor.android.portal.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.calnelor.android.portal.adapter.base.AdapterBase;
import com.calnelor.android.portal.model.data.YKFeedbackInfo;

public class FeedbackInfoAdapter extends AdapterBase<YKFeedbackInfo> {

	public FeedbackInfoAdapter(Activity activity) {
		super(activity);
	}

	/**
	 * Hands back convertView unchanged; no item data is bound here.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
