/*
 * Binds comments to rows with a head image, name, text, time and a report button, followed by
 * replies built as styled TextViews. Clicks on a reply or on the report icon go to optional
 * listeners set through the setters. The head image loads through YKImageManager, and the row tag
 * makes sure only the current comment's image is applied.
 */
package com.calnelor.android.portal.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.adapter.base.AdapterBase;
import com.calnelor.android.portal.model.data.YKComment;
import com.calnelor.android.portal.model.image.Callback;
import com.calnelor.android.portal.model.image.YKImageManager;
import com.calnelor.android.portal.model.image.YKImageTask;
import com.calnelor.android.portal.model.image.YKMemoryImage;
import com.calnelor.android.portal.model.image.YKMultiMediaObject;
import com.calnelor.android.portal.utils.YKUtil;

/**
 * Rows are inflated with a null parent, which this annotation lets lint accept.
 */
@SuppressLint("InflateParams")
public class CommentAdapter extends AdapterBase<YKComment> {

	private OnSecondCommentClickListener mOnSecondCommentClickListener;

	private OnReportClickListener mOnReportClickListener;

	public CommentAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(activity, R.layout.view_comment,
					null);
			holder.ivHeadImage = (ImageView) convertView
					.findViewById(R.id.iv_comment_header);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_comment_content);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_comment_time);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_comment_name);
			holder.llReplyList = (LinearLayout) convertView
					.findViewById(R.id.ll_reply_list);
			holder.ivReport = (ImageView) convertView
					.findViewById(R.id.iv_report);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final YKComment ykComment = getItem(position);

		holder.tvName.setText(ykComment.getUserName());
		holder.tvContent.setText(ykComment.getComment());
		holder.tvTime.setText(ykComment.getCreateTime());

		final ImageView imageView = holder.ivHeadImage;
		imageView.setImageDrawable(null);
		// The view is tagged with the comment object. The callback's identity check then drops
		// images for a comment this recycled row no longer shows.
		imageView.setTag(ykComment);
		YKImageManager.getInstance().requestImage(
				ykComment.getHeadImage(), true, new Callback() {
					@Override
					public void callback(YKImageTask task,
							YKMultiMediaObject multiMediaObject) {
						if (multiMediaObject == null
								|| multiMediaObject.isGif()
								|| imageView.getTag() != ykComment)
							return;
						YKMemoryImage ykMemoryImage = (YKMemoryImage) multiMediaObject;
						Bitmap bitmap = ykMemoryImage.getBitmap();
						imageView.setImageBitmap(bitmap);
					}
				});

		// The listener field is read at click time, so it may be set after the rows are bound.
		holder.ivReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mOnReportClickListener != null) {
					mOnReportClickListener.onReportClick(ykComment);
				}
			}
		});

		// The reply list is rebuilt from scratch on every bind and stays hidden when there are no
		// replies.
		holder.llReplyList.removeAllViews();
		holder.llReplyList.setVisibility(View.GONE);
		if (ykComment.getReplylist() != null
				&& ykComment.getReplylist().size() > 0) {
			holder.llReplyList.setVisibility(View.VISIBLE);

			for (final YKComment reply : ykComment.getReplylist()) {

				String content;

				// The color resource int goes into the font tag as a decimal number.
				int color = activity.getResources().getColor(
						R.color.second_comment_name_color);

				String uName = reply.getUserName();
				String pUName = reply.getPusername();
				String reContent = reply.getComment();

				content = "<font color='" + color + "'>" + uName + "</font>";
				// A reply whose pid is not the comment's id answers another reply, so the target's
				// name is added. With comment id 10, pid 10 gives "A: text", while pid 12 gives
				// "A回复B: text".
				if (ykComment.getId() != reply.getPid()) {
					content += "回复<font color='" + color + "'>" + pUName
							+ "</font>";
				}

				content += ("<font color='" + color + "'>" + ":   " + "</font>")
						+ reContent;

				TextView textView = new TextView(activity);
				// Padding is 15, 6, 11 and 6 dp (left, top, right, bottom), and the text size is
				// 12sp.
				textView.setPadding(YKUtil.dip2px(activity, 15),
						YKUtil.dip2px(activity, 6), YKUtil.dip2px(activity, 11),
						YKUtil.dip2px(activity, 6));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				textView.setText(Html.fromHtml(content));
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A null listener makes reply clicks do nothing.
						if (mOnSecondCommentClickListener == null) {
							return;
						}
						mOnSecondCommentClickListener.onSecondCommentClick(reply);
					}
				});

				holder.llReplyList.addView(textView);
			}

		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView ivHeadImage;
		public TextView tvContent;
		public TextView tvTime;
		public TextView tvName;
		public LinearLayout llReplyList;
		public ImageView ivReport;
	}

	/**
	 * Receives the reply that was clicked, not its parent comment.
	 */
	public interface OnSecondCommentClickListener {
		public void onSecondCommentClick(YKComment comment);
	}

	public OnSecondCommentClickListener getmOnSecondCommentClickListener() {
		return mOnSecondCommentClickListener;
	}

	public void setmOnSecondCommentClickListener(
			OnSecondCommentClickListener mOnSecondCommentClickListener) {
		this.mOnSecondCommentClickListener = mOnSecondCommentClickListener;
	}


	/**
	 * Receives the comment whose report icon was clicked.
	 */
	public interface OnReportClickListener {
		public void onReportClick(YKComment comment);
	}

	public OnReportClickListener getmOnReportClickListener() {
		return mOnReportClickListener;
	}

	public void setmOnReportClickListener(
			OnReportClickListener mOnReportClickListener) {
		this.mOnReportClickListener = mOnReportClickListener;
	}

}
