/*
 * Binds forum articles to list rows and picks one of two layouts from the type given to
 * setArticleType. Type 0 gives a mixed feed whose rows carry a colored forum tag. Any other type
 * gives a channel list with ad rows, up to three thumbnails, a comment link and a share button.
 * Each inflated row keeps a ViewHolder as its tag for reuse. Sharing stores a YKShareParameter in
 * a field and registers this adapter as the Weibo callback, and onShareToWeibo later reads that
 * same field, so a share must come first.
 */
package com.calnelor.android.portal.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevik.main.QuabevikBannerAd;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.CommentActivity;
import com.calnelor.android.portal.activity.WeiboShareActivity;
import com.calnelor.android.portal.adapter.base.AdapterBase;
import com.calnelor.android.portal.constant.Keys;
import com.calnelor.android.portal.custom.gifview.GifView;
import com.calnelor.android.portal.fragment.BBSFragment;
import com.calnelor.android.portal.model.data.YKBBSArticle;
import com.calnelor.android.portal.model.data.YKShareParameter;
import com.calnelor.android.portal.model.image.Callback;
import com.calnelor.android.portal.model.image.YKImageManager;
import com.calnelor.android.portal.model.image.YKImageTask;
import com.calnelor.android.portal.model.image.YKMemoryImage;
import com.calnelor.android.portal.model.image.YKMultiMediaObject;
import com.calnelor.android.portal.utils.ThirdPartyUtil;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;

/**
 * 文章ListView的适配器
 */
public class ArticleBBSAdapter extends AdapterBase<YKBBSArticle> implements
		ThirdPartyUtil.OnShareToWeibi {

	/**
	 * 0 selects the main layout. Any other value is also used as an index into
	 * BBSFragment.channelIds when opening comments, so it must lie within that array.
	 */
	private int mArticleType;
	private String mArticleName;
	/**
	 * Indexed by channel position minus one, so entry 0 colors the channel at channelIds[1].
	 */
	private String[] mColors = Keys.BBS_CHANNEL_COLORS;

	 /**
	  * Parameters of the most recent share, read again by onShareToWeibo.
	  */
	 private YKShareParameter ykShareParameter;

	private BBSFragment.OnPageChangedListener mOnPageChangedListener;
	/**
	 * Reassigned to the username view of whichever channel row was bound last.
	 */
	TextView textView;

	public ArticleBBSAdapter(Activity activity) {
		super(activity);
	}

	/**
	 * Call before the list is drawn, since getView picks the layout from the type on every call.
	 */
	public void setArticleType(int articleType, String articleName) {
		this.mArticleType = articleType;
		this.mArticleName = articleName;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (mArticleType == 0) {
			return bindMainView(position, convertView, parent);
		}
		return bindChannelView(position, convertView);
	}

	protected View bindMainView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		final YKBBSArticle ykArticle = getItem(position);
		// A recycled view without a holder tag is treated like a missing view and inflated fresh.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(activity,
					R.layout.view_bbs_article_item, null);

			holder.avatar = (ImageView) convertView
					.findViewById(R.id.bbs_item_avatar);
			holder.forum_name = (TextView) convertView
					.findViewById(R.id.bbs_item_forum_name);
			holder.username = (TextView) convertView
					.findViewById(R.id.bbs_item_username);
			holder.subject = (TextView) convertView
					.findViewById(R.id.bbs_item_subject);
			holder.dateline = (TextView) convertView
					.findViewById(R.id.bbs_item_dateline);
			holder.replies = (TextView) convertView
					.findViewById(R.id.bbs_item_replies);
			holder.views = (TextView) convertView
					.findViewById(R.id.bbs_item_views);
			holder.tag_layout = (RelativeLayout) convertView
					.findViewById(R.id.bbs_item_tag_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.forum_name.setText(ykArticle.getForum_name());
		holder.username.setText(ykArticle.getUsername());
		holder.subject.setText(ykArticle.getSubject());
		holder.dateline.setText(ykArticle.getTranTime());
		// This layout shows "0" for empty counts, while the channel layout sets the raw strings.
		holder.views
				.setText(TextUtils.isEmpty(ykArticle.getViews()) ? "0"
					: ykArticle.getViews());
		holder.replies.setText(TextUtils.isEmpty(ykArticle.getReplies()) ? "0"
				: ykArticle.getReplies());
		holder.setImage(holder.avatar, ykArticle.getAvatar());
		// A new listener is set on every bind so that it captures the article now shown in this
		// row.
		holder.tag_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loop keeps the last match, and the page stays 0 when fid is not in
				// channelIds. For example, fid 42 with channelIds {0, 40, 41} sends page 0. A
				// non-numeric fid throws NumberFormatException.
				int curClickId = Integer.parseInt(ykArticle.getFid());
				int tempId = 0;
				int length = BBSFragment.channelIds.length;
				for (int i = 0; i < length; i++) {
					if (curClickId == BBSFragment.channelIds[i]) {
						tempId = i;
					}
				}
				if(mOnPageChangedListener != null) {
					mOnPageChangedListener.onPageChanged(tempId);
				}
			}
		});

		// Shows one tag per run of rows from the same forum. Forums A, A, B give tags on rows 0
		// and 2 only, and row 0 always shows its tag.
		if (position > 0) {
			String preForumName = getItem(position - 1).getForum_name();
			if (preForumName != null
					&& ykArticle.getForum_name().equals(preForumName)) {
				holder.tag_layout.setVisibility(View.GONE);
			} else {
				holder.tag_layout.setVisibility(View.VISIBLE);
			}
		} else {
			holder.tag_layout.setVisibility(View.VISIBLE);
		}
		// Only a channel found at index i > 0 sets a color, mColors[i - 1]. Index 0 or no match
		// leaves the background the view already has.
		int curClickId = Integer.parseInt(ykArticle.getFid());
		int length = BBSFragment.channelIds.length;
		for (int i = 0; i < length; i++) {
			if (curClickId == BBSFragment.channelIds[i] && i > 0) {
				holder.tag_layout.setBackgroundColor(Color
						.parseColor(mColors[i - 1]));
			}
		}
		return convertView;
	}

	protected View bindChannelView(final int position, View convertView) {
		ViewHolder holder;
		final YKBBSArticle ykArticle = getItem(position);
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(activity,
					R.layout.view_bbs_article_channel_item, null);

			holder.avatar = (ImageView) convertView
					.findViewById(R.id.bbs_item_avatar);
			holder.username = (TextView) convertView
					.findViewById(R.id.bbs_item_username);
			holder.subject = (TextView) convertView
					.findViewById(R.id.bbs_item_subject);
			holder.dateline = (TextView) convertView
					.findViewById(R.id.bbs_item_dateline);
			holder.replies = (TextView) convertView
					.findViewById(R.id.bbs_item_replies);
			holder.views = (TextView) convertView
					.findViewById(R.id.bbs_item_views);
			holder.share = (ImageView) convertView
					.findViewById(R.id.bbs_item_share);
			holder.llAd = (LinearLayout) convertView.findViewById(R.id.ll_ad);
			holder.llBbs = (LinearLayout) convertView.findViewById(R.id.ll_bbs);
			// The three thumbnail views are created once per inflated row and are reused with its
			// holder.
			newFatieImage(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Clears any ad view left from the previous use of this recycled row before deciding what
		// the row shows.
		holder.llAd.removeAllViewsInLayout();
		// Article type 1 marks an ad row. It shows only the ad container and hides the forum
		// content.
		if (ykArticle.getArticleType() == 1) {
			final QuabevikBannerAd ad = ykArticle.getAd();
			// The impression is reported one second after binding, on the ad container's queue.
			// Each bind of an ad row posts another report.
			holder.llAd.postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.d("BBSArticleFragment", "adapter 2");
					ad.impression();
				}
			}, 1000);

			holder.llAd.addView(ad);
			holder.llBbs.setVisibility(View.GONE);
			holder.llAd.setVisibility(View.VISIBLE);
		} else {
			holder.llAd.setVisibility(View.GONE);
			holder.llBbs.setVisibility(View.VISIBLE);
			holder.username.setText(ykArticle.getUsername());
			holder.subject.setText(ykArticle.getSubject());
			holder.dateline.setText(ykArticle.getTranTime());
			// Views and replies are set unchanged here, with no "0" fallback.
			holder.views.setText(ykArticle.getViews());
			holder.replies.setText(ykArticle.getReplies());
			holder.setImage(holder.avatar, ykArticle.getAvatar());
			holder.replies.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jumpActivity(ykArticle.getTid());
				}
			});
			textView = holder.username;
			// The username view is the anchor the share popup is placed against.
			final TextView shareAnchor = holder.username;
			holder.share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					share(shareAnchor, ykArticle);
				}
			});

			// All three slots first get an empty request, then one slot per list entry up to
			// three, and entries past index 2 are ignored. For two URLs, img1 and img2 load them
			// and img3 keeps the empty request. loadImage hides a slot only when Glide reports a
			// failure.
			String[] app_image_list = ykArticle.getApp_image_list();
			holder.loadImage("", holder.img1);
			holder.loadImage("", holder.img2);
			holder.loadImage("", holder.img3);
			if (app_image_list != null && app_image_list.length > 0) {
				for (int i = 0; i < app_image_list.length; i++) {
					switch (i) {
						case 0:
							holder.loadImage(app_image_list[0], holder.img1);
							break;
						case 1:
							holder.loadImage(app_image_list[1], holder.img2);
							break;
						case 2:
							holder.loadImage(app_image_list[2], holder.img3);
							break;
					}
				}
			}
		}
		return convertView;
	}

	private void newFatieImage(View view, ViewHolder holder) {
		// Three equal squares share the screen width less 30dp. On a 1080px screen at density 3
		// this gives (1080 - 90) / 3 = 330px. Slots start at left 0, 345 (5dp + w) and 690 (2w +
		// 10dp), leaving 5dp gaps.
		int width = (YKDeviceInfoUtil.getScreenWidth(activity) - YKUtil.dip2px(activity, 30)) / 3;
		RelativeLayout mLayout = (RelativeLayout) view.findViewById(R.id.bbs_item_img_layout);

		holder.img1 = new GifView(activity);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(width, width);
		mLayout.addView(holder.img1, params1);

		holder.img2 = new GifView(activity);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(width, width);
		params2.leftMargin = YKUtil.dip2px(activity, 5) + width;
		mLayout.addView(holder.img2, params2);

		holder.img3 = new GifView(activity);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(width, width);
		params3.leftMargin = width * 2 + YKUtil.dip2px(activity, 10);
		mLayout.addView(holder.img3, params3);
	}

	private void jumpActivity(String id) {
		Intent intent = new Intent(activity, CommentActivity.class);
		intent.putExtra("tid", id);
		// fid comes from the adapter's channel type, not from the article. comment_type 2 is
		// passed on to CommentActivity.
		intent.putExtra("fid", "" + BBSFragment.channelIds[mArticleType]);
		intent.putExtra("comment_type", 2);
		activity.startActivity(intent);
	}

	/**
	 * The first thumbnail becomes the share image, or the launcher icon when there is none. The
	 * summary is the subject and the share URL joined by a space.
	 */
	private void share(TextView textView, YKBBSArticle model) {
		ThirdPartyUtil.getInstance(activity).setmOnShareToWeibi(this);
		ykShareParameter = new YKShareParameter();
		ykShareParameter.setAid(model.getTid());
		String[] images = model.getApp_image_list();
		if (images != null && images.length > 0) {
			ykShareParameter.setImgUrl(images[0]);
		} else {
			ykShareParameter.setResId(R.drawable.ic_launcher);
		}
		ykShareParameter.setTargetUrl(model.getShare());
		ykShareParameter.setTitle(model.getSubject());
		String content = model.getSubject() + " " + model.getShare();
		ykShareParameter.setSummary(content);

		// The static action name is set before the popup opens, so the share flow can read it.
		ThirdPartyUtil.mShareAction = "ShareArticle";
		ThirdPartyUtil.getInstance(activity).showSharePop(activity, textView,
				ykShareParameter, new ActicleInfoShareListener());
	}

	/**
	 * Only shows a toast for success or failure. The share type is not used.
	 */
	private class ActicleInfoShareListener implements ThirdPartyUtil.OnShareListener {

		@Override
		public void shareSucceed(String shareType) {
			YKUtil.showTextToast(activity,
					activity.getString(R.string.share_success));
		}

		@Override
		public void shareFail() {
			YKUtil.showTextToast(activity,
					activity.getString(R.string.share_error));
		}

	}

	/**
	 * Receives the page index computed when a forum tag in the main layout is clicked.
	 */
	public void setmOnPageChangedListener(BBSFragment.OnPageChangedListener mOnPageChangedListener) {
		this.mOnPageChangedListener = mOnPageChangedListener;
	}

	/**
	 * Each layout fills only its own fields. The main layout leaves share, llAd, llBbs and the img
	 * fields null, and the channel layout leaves forum_name and tag_layout null.
	 */
	public class ViewHolder {
		ImageView avatar, share;
		TextView forum_name, username, subject, dateline, views, replies;
		RelativeLayout tag_layout;
		LinearLayout llAd, llBbs;
		GifView img1, img2, img3;

		/**
		 * Visibility follows the outcome: hidden on failure, shown when ready. Both listeners
		 * return false, so Glide still handles the target itself.
		 */
		private void loadImage(String imageUrl, final ImageView mWebImageView) {
			Glide.with(activity).load(imageUrl).listener(new RequestListener() {
				@Override
				public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
					mWebImageView.setVisibility(View.GONE);
					return false;
				}

				@Override
				public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
					mWebImageView.setVisibility(View.VISIBLE);
					return false;
				}
			}).into(mWebImageView);
		}

		/**
		 * Null and GIF results are ignored, and so are results for an earlier row bound to this view.
		 */
		private void setImage(final ImageView imageView, final String imageUrl) {
			// The old picture is cleared and the URL tagged before the request. The callback
			// compares that same String instance by reference, so only the latest request for this
			// view can set its bitmap.
			imageView.setImageDrawable(null);
			imageView.setTag(imageUrl);
			YKImageManager.getInstance().requestImage(imageUrl,
					true, new Callback() {
						@Override
						public void callback(YKImageTask task,
						                     YKMultiMediaObject multiMediaObject) {
							if (multiMediaObject == null || multiMediaObject.isGif()
									|| imageView.getTag() != imageUrl)
								return;
							YKMemoryImage ykMemoryImage = (YKMemoryImage) multiMediaObject;
							Bitmap bitmap = ykMemoryImage.getBitmap();
							imageView.setImageBitmap(bitmap);
						}
					});
		}
	}

	/**
	 * Uses the parameters stored by the last call to share and marks the action "ShareArticle" for
	 * WeiboShareActivity.
	 */
	@Override
	public void onShareToWeibo() {
		Intent intentWeibo =  new Intent(activity, WeiboShareActivity.class);
		intentWeibo.putExtra("integral", "ShareArticle");
		intentWeibo.putExtra("share", ykShareParameter);
		activity.startActivity(intentWeibo);
	}
}
