/*
 * Lists the posts the current user has published in a pull-to-refresh XListView, and opens a
 * post's detail screen when it is tapped. Refresh and load-more move the page index on
 * YKBBSArticleManager and ask it for the list. Results return through doMyPublishCallback, which
 * fills the inner adapter and stops the list's loading indicators. mLoadedPages counts the extra
 * pages added since the last refresh, so a failed load-more can wind the page index back. The
 * callback and adapter are created before initView, and AutoRefresh runs last, once the list has
 * its listener and adapter.
 */
package com.calnelor.android.portal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.adapter.base.AdapterBase;
import com.calnelor.android.portal.custom.TitleView;
import com.calnelor.android.portal.custom.xlistview.XListView;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKArticleFocus;
import com.calnelor.android.portal.model.data.YKBBSArticle;
import com.calnelor.android.portal.model.data.YKMyPublishBBS;
import com.calnelor.android.portal.model.managers.YKBBSArticleCallback;
import com.calnelor.android.portal.model.managers.YKBBSArticleManager;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;

import java.util.ArrayList;

public class MyPublishActivity extends BaseActivity
		implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener
{
	private String uid;

	/**
	 * Side length of each square thumbnail: a third of the screen width after 30dp of padding.
	 * Example: on a 1080 px screen where 30dp is 90 px, (1080 - 90) / 3 = 330 px.
	 */
	private int mImageSize;

	private XListView mListView;

	private YKBBSArticleManager ykArticleManager;

	private MyPublishAdapter articleAdapter;

	/**
	 * Pages appended after the first one since the last refresh. It is reset in onRefresh and only
	 * increases on a successful load-more.
	 */
	private int mLoadedPages;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag);

		uid = YKUserInfoUtil.getDesedUserid(MyPublishActivity.this);

		int padding = YKUtil.dip2px(this, 30);
		mImageSize = (YKDeviceInfoUtil.getScreenWidth(this) - padding) / 3;

		ykArticleManager = new YKBBSArticleManager(this);
		ykArticleManager.setYKBBSArticleCallback(new YKBBSArticleCallback(){
			@Override
			public void doArticleListCallback(ArrayList<YKBBSArticle> ykBBSArticles, YKResult result) {

			}

			@Override
			public void doArticleFocusCallback(YKArticleFocus ykBBSFocus, YKResult result) {

			}

			@Override
			public void doMyPublishCallback(ArrayList<YKMyPublishBBS> ykMyPublishBBSs, YKResult result) {
				if (result.isSucceeded()) {
					// The first page replaces the adapter's items; later pages are appended.
					if (ykArticleManager.isFirstPage()) {
						articleAdapter.setObjs(ykMyPublishBBSs);
					} else {
						articleAdapter.addObjs(ykMyPublishBBSs);
						mLoadedPages++;
					}

					// A page with fewer than 10 items is taken as the last one, so pull-to-load is
					// turned off. A full page turns it back on.
					if (ykMyPublishBBSs.size() < 10) {
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}
				} else {
					// Undoes the step made by a failed load-more: the index is reset, then
					// addPageIndex is called once per page already loaded. Example: with 2 extra
					// pages loaded, onLoadMore stepped to a third; after the failure only 2 steps
					// are replayed, so the next load-more retries that same page.
					if (!ykArticleManager.isFirstPage()) {
						ykArticleManager.resetPageIndex();
						for (int i = 0; i < mLoadedPages; i++) {
							ykArticleManager.addPageIndex();
						}
					}
					Toast.makeText(MyPublishActivity.this, "" + result.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}

				// Both indicators are stopped on every outcome, whichever one started the request.
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
		});
		articleAdapter = new MyPublishAdapter(getActivity());
		initView();

		mListView.AutoRefresh();
	}

	private void initView()
	{
		mListView = (XListView)findViewById(R.id.xlv_list);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(articleAdapter);

		final TitleView title = new TitleView(this, this);
		title.setTitle("我的发帖");
		title.showBack(true);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.imagebutton_title_back:
				keyBack();
				break;
		}
	}

	@Override
	public void onRefresh()
	{
		ykArticleManager.resetPageIndex();
		mLoadedPages = 0;
		requestListData();
	}

	@Override
	public void onLoadMore()
	{
		ykArticleManager.addPageIndex();
		requestListData();
	}

	private void requestListData()
	{
		ykArticleManager.requestMyPublishList(uid);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		final YKMyPublishBBS article = (YKMyPublishBBS)mListView.getAdapter().getItem(position);
		// Nothing opens when the adapter has no post at this position.
		if (article == null)
		{
			return;
		}

		// fid must be a decimal integer string; parseInt throws otherwise.
		int mChannelID = Integer.parseInt(article.getFid());
		String forum_name = article.getFname();
		jump2Information(article.getTid(), mChannelID,forum_name);
	}

	private void jump2Information(String tid, int mChannelID, String forum_name)
	{
		final Intent intent = new Intent(getActivity(), ArticleInfoBBSActivity.class);
		intent.putExtra("tid", tid);
		intent.putExtra("mChannelId", mChannelID);
		intent.putExtra("forum_name", forum_name);

		startActivity(intent);
	}

	private class MyPublishAdapter extends AdapterBase<YKMyPublishBBS>
	{
		private MyPublishAdapter(Activity activity)
		{
			super(activity);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final YKMyPublishBBS article = (YKMyPublishBBS)getItem(position);

			ViewHolder holder;
			// Child views are inflated and looked up only for a new row. A recycled row reuses the
			// holder stored as its tag.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MyPublishActivity.this)
						.inflate(R.layout.layout_my_publish_item, parent, false);
				holder.tag = (TextView)convertView.findViewById(R.id.tv_channel_tag);
				holder.title = (TextView)convertView.findViewById(R.id.tv_title);
				holder.time = (TextView)convertView.findViewById(R.id.tv_time);
				holder.hotCount = (TextView)convertView.findViewById(R.id.tv_hot_count);
				holder.commentCount = (TextView)convertView.findViewById(R.id.tv_comment_count);
				holder.imageLayout = (LinearLayout)convertView.findViewById(R.id.ll_image_layout);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}

			holder.tag.setText("【" + article.getFname() + "】");
			holder.title.setText(article.getSubject());
			holder.time.setText(article.getDateline());
			holder.hotCount.setText(article.getViews());
			holder.commentCount.setText(article.getReplies());

			// A recycled row still holds the previous post's thumbnails, so they are removed
			// before this post's images are added.
			holder.imageLayout.removeAllViews();
			final String[] imageUrls = article.getImage();
			if (imageUrls != null && imageUrls.length > 0)
			{
				holder.imageLayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < imageUrls.length; i++)
				{
					addImage(holder.imageLayout, imageUrls[i], i);
				}
			}
			else
			{
				holder.imageLayout.setVisibility(View.GONE);
			}

			// The bound convertView is passed to AdapterBase.getView, whose return value is what
			// the list shows.
			return super.getView(position, convertView, parent);
		}

		private void addImage(LinearLayout layout, String url, int index)
		{
			final ImageView imageView = new ImageView(MyPublishActivity.this);

			final int width = mImageSize;
			final int height = mImageSize;
			final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
			// The gap before each image grows with its index: 0dp, 5dp, then 10dp for the first
			// three.
			layoutParams.leftMargin = YKUtil.dip2px(activity, 5 * index);

			layout.addView(imageView, layoutParams);
			loadImage(url, imageView);
		}

		private void loadImage(String url, ImageView imageView)
		{
			// Glide is bound to the activity, so image loads follow the activity's lifecycle.
			Glide.with(MyPublishActivity.this).load(url).into(imageView);
		}

		class ViewHolder
		{
			TextView tag;

			TextView title;

			TextView time;

			TextView hotCount;

			TextView commentCount;

			LinearLayout imageLayout;
		}
	}
}
