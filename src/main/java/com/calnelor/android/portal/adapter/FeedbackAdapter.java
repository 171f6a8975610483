/*
 * Renders YKFeedback items from AdapterBase as view_feedback_row rows, each showing the message
 * content and its creation time.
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

public class FeedbackAdapter extends AdapterBase<YKFeedback> {
	public FeedbackAdapter(Activity activity) {
		super(activity);
	}
	
	class ViewHolder {
		public TextView textView_message;
		public TextView textView_timeTemp;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Each row is inflated only once, and its two TextViews are looked up once and kept in the
		// tag. Recycled rows reuse the holder and only rebind the text.
		if( convertView == null ) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(activity, R.layout.view_feedback_row, null);
			holder.textView_message = (TextView)convertView.findViewById(R.id.textview_feedback_message);
			holder.textView_timeTemp = (TextView)convertView.findViewById(R.id.textview_feedback_timetemp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The texts are rebound on every call, so a recycled row never keeps the previous item's
		// content.
		YKFeedback feedback = getItem(position);
		holder.textView_message.setText(feedback.getFBContent());
		holder.textView_timeTemp.setText(feedback.getCreationTime());
		
		return convertView;
	}
}
