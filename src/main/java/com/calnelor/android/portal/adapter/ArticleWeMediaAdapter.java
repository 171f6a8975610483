/*
 * Binds self-media articles to one row layout: rounded avatar, optional picture, username, title
 * and date. Both images load through Glide. Each inflated row keeps a ViewHolder as its tag for
 * reuse.
 */
package com.calnelor.android.portal.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.adapter.base.AdapterBase;
import com.calnelor.android.portal.model.data.YKWeMdeiaArticle;
import com.calnelor.android.portal.widget.GlideRoundTransform;

/**
 * 文章ListView的适配器
 * 
 */
public class ArticleWeMediaAdapter extends AdapterBase<YKWeMdeiaArticle> {

	public ArticleWeMediaAdapter(Activity activity) {
		super(activity);
		// Stores the activity in this class's own field, which hides any inherited field of the
		// same name. The binding code here reads this field.
		this.activity = activity;
	}

	/**
	 * Only stores the name in the public field. It does not change which layout is used.
	 */
	public void setArticleType(String articleName) {
		this.mArticleName = articleName;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		return bindChannelView(position, convertView,parent);
	}

	private View bindChannelView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final YKWeMdeiaArticle ykArticle = getItem(position);
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(activity,
					R.layout.item_wemedia_article_channel, null);

			holder.image = (ImageView) convertView
					.findViewById(R.id.image);

			holder.avatar = (ImageView) convertView
					.findViewById(R.id.bbs_item_avatar);
			holder.username = (TextView) convertView
					.findViewById(R.id.bbs_item_username);
			holder.subject = (TextView) convertView
					.findViewById(R.id.bbs_item_subject);
			holder.dateline = (TextView) convertView
					.findViewById(R.id.bbs_item_dateline);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The picture is hidden when its URL is null or empty, yet Glide is still asked to load it
		// below.
		if (TextUtils.isEmpty(ykArticle.Pintu_Image)) {
			holder.image.setVisibility(View.GONE);
		} else {
			holder.image.setVisibility(View.VISIBLE);
		}

		// The avatar goes through GlideRoundTransform before it is shown.
		Glide.with(activity).load(ykArticle.avatar).transform(new BitmapTransformation[]{new GlideRoundTransform(activity)}).into(holder.avatar);
		Glide.with(activity).load(ykArticle.Pintu_Image).into(holder.image);
		holder.username.setText(ykArticle.username);
		holder.subject.setText(ykArticle.title);
		holder.dateline.setText(ykArticle.dateline);
		return convertView;
	}

	/**
	 * Only avatar, image, username, subject and dateline are filled by this adapter.
	 */
	public class ViewHolder {
		ImageView avatar;
		ImageView image;
		TextView forum_name, username, subject, dateline, views, replies;
		RelativeLayout tag_layout;
	}
	Activity activity;
	public String mArticleName;
}
