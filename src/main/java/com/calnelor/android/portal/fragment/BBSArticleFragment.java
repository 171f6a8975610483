/*
 * Shows one forum channel as a pull-to-refresh post list whose header is either an auto-cycling
 * focus carousel (type 0) or an ad strip (any other type). onCreate builds the list and header and
 * fills both from the SharedPreferences cache. Refresh and load-more queue requests on
 * YKBBSArticleManager, which answers through the doArticle callbacks. A focus result triggers up
 * to four banner-ad requests made one after another, and each failed slot is backfilled with a
 * server focus page before the carousel is drawn; a first page of posts waits for one small banner
 * ad before it is shown. A Handler advances the carousel on a timer that is rescheduled on each
 * step and cancelled in onPause.
 */
package com.calnelor.android.portal.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quabevik.main.AdListener;
import com.quabevik.main.QuabevikBannerAd;
import com.alibaba.fastjson.JSON;
import com.calnelor.android.portal.BackgroundStateManager;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.ArticleInfoBBSActivity;
import com.calnelor.android.portal.activity.LoginActivity;
import com.calnelor.android.portal.activity.PublishActivity;
import com.calnelor.android.portal.activity.WebActivity;
import com.calnelor.android.portal.activity.base.ActivityManager;
import com.calnelor.android.portal.adapter.ArticleBBSAdapter;
import com.calnelor.android.portal.adapter.CycleAdapter;
import com.calnelor.android.portal.custom.xlistview.XListView;
import com.calnelor.android.portal.fragment.base.BaseFragment;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.FocusPage;
import com.calnelor.android.portal.model.data.YKArticleFocus;
import com.calnelor.android.portal.model.data.YKBBSArticle;
import com.calnelor.android.portal.model.data.YKMyPublishBBS;
import com.calnelor.android.portal.model.managers.YKBBSArticleCallback;
import com.calnelor.android.portal.model.managers.YKBBSArticleManager;
import com.calnelor.android.portal.utils.SharedPreferencesUtils;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own list refresh and load-more listener, as the article manager's result callback
 * and as the post list's click handler.
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class BBSArticleFragment extends BaseFragment implements XListView.IXListViewListener, YKBBSArticleCallback, AdapterView.OnItemClickListener {

	private final static String TAG = "BBSArticleFragment";

	// Message codes for the Handler below: the first advances the carousel one page, the second
	// only makes the post adapter redraw.
	public static final int MSG_WHAT_VIEWPAGER_MOVE = 0;
	public static final int MSG_WHAT_DOWNLOAD_FINISH = 1;

	// Number of slot callbacks, received or failed, after which the assembled carousel is drawn.
	private static final int FOCUS_AD_COUNT = 4;
	
	private Activity mActivity;
	private int channel = 0;
	private String channelName = "";
	
	private XListView xListView;

	private ArticleBBSAdapter articleAdapter;

	private YKBBSArticleManager ykArticleManager;
	
	private CycleAdapter cycleAdapter;
	
	// Derived from the screen width in onCreate: for a width of 1080 px, the carousel height is
	// 720 and the small ad height is 360.
	private int mLargeImageHeight;
	private int mWidth;
	private int mSmallImageHeight;

	private HeaderViewHolder headerViewHolder;
	
	private BBSFragment.OnPageChangedListener mOnPageChangedListener;

	// 0 表示带轮播图的首页类型，其它为帖子列表
	private int mArticleType;

	// Server focus list; failed ad slots take pages off its front, so it shrinks while the
	// carousel is assembled.
	private YKArticleFocus mArticleFocusList; // 精选页轮播

	// Carousel list being assembled from ad and backfill pages; it is drawn only when every slot
	// has reported.
	private YKArticleFocus mFocusList; // 精选页轮播

	// Index into mFocusAdsId of the slot being requested; reset to 0 on each focus callback.
	private int mFocusAdIndex;

	public static final int ARTICLE_TYPE_INDEX = 0;
	
	//不是头条的广告
	QuabevikBannerAd ad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate, " + channelName);
		// Without arguments, channel stays 0 and mArticleType stays 0, so the fragment acts as the
		// carousel type; with arguments but no "type" key, the type becomes 1.
		if (getArguments() != null) {
			Bundle args = getArguments();
			channel = args.getInt("channelid", 0);
			channelName = args.getString("channelname");
			mArticleType = args.getInt("type", 1);
		}
		setContentView(R.layout.fragment_essence);
		mActivity = getActivity();
		// The callback is registered before any request is queued, so every result reaches this
		// fragment.
		this.ykArticleManager = new YKBBSArticleManager(getActivity());
		this.ykArticleManager.setYKBBSArticleCallback(this);

		// 屏幕宽度
		mWidth = YKDeviceInfoUtil.getScreenWidth(getActivity());
		/**
		 * 返回头部图片高度(3:2)
		 */
		mLargeImageHeight = mWidth * 2 / 3;
		/**
		 * 正文列表中小图高度
		 */
		mSmallImageHeight = mWidth / 3;

		xListView = (XListView) contentView.findViewById(R.id.xlistview_essence);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		articleAdapter = new ArticleBBSAdapter(getActivity());
		articleAdapter.setArticleType(mArticleType, channelName);
		// The listener is read only here, so setmOnPageChangedListener must be called before
		// onCreate for the adapter to get it.
		articleAdapter.setmOnPageChangedListener(mOnPageChangedListener);
		xListView.setAdapter(articleAdapter);
		xListView.addHeaderView(getHeader());
		
		//发帖的图标
		if(mArticleType != 0){
			// Only post-list types get the floating post button; type 0 also has load-more turned
			// off.
			newFatieImage();
		}else{
			xListView.setPullLoadEnable(false);
		}
		
		// 加载缓存
		loadCache();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView" + channelName);
		xListView.AutoRefresh();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 发送滚动消息
	 */
	private void sendMsgViewPagerMove(long delayTime) {
		// Removing the pending message first keeps at most one advance queued, so each call
		// restarts the timer rather than stacking steps.
		handler.removeMessages(MSG_WHAT_VIEWPAGER_MOVE);
		handler.sendEmptyMessageDelayed(MSG_WHAT_VIEWPAGER_MOVE, delayTime);
	}

	/**
	 * 发帖图标
	 */
	private void newFatieImage(){
		RelativeLayout rlLayout = (RelativeLayout) contentView.findViewById(R.id.fragment_essence_layout);
		ImageView imageView = new ImageView(mActivity);
		imageView.setBackgroundResource(R.drawable.bbs_fatie_dialog);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The button sits in the bottom-right corner, 10 dp from the right edge and 56 dp from the
		// bottom.
		param.rightMargin = YKUtil.dip2px(mActivity, 10);
		param.bottomMargin = YKUtil.dip2px(mActivity, 56);
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlLayout.addView(imageView,param);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A logged-in user opens the publish screen for this channel; otherwise a toast is
				// shown and the login screen opens with request code 10.
				if (YKUserInfoUtil.isLogin(mActivity)) {
					Intent intent = new Intent(mActivity, PublishActivity.class);
					intent.putExtra("type_key", 1);
					intent.putExtra("mChannelId", channel);
					startActivity(intent);
				} else {
					YKUtil.showTextToast(mActivity, "请先登录");
					startActivityForResult(new Intent(mActivity, LoginActivity.class), 10);
				}
			}
		});
		
	}
	
	/**
	 * 加载本地缓存
	 */
	private void loadCache() {
		SharedPreferencesUtils spu = SharedPreferencesUtils.getInstance(getActivity());
		// Both keys carry the channel id as a suffix; for channel 36 they are "focus_cache36" and
		// "bbs_article_cache36".
		String focusCache = spu.getValueByKeyString("focus_cache" +channel, "");
		String articleCache = spu.getValueByKeyString("bbs_article_cache" +channel, "");
		if (!TextUtils.isEmpty(focusCache)) {
			try {
				// Parsing into a JSONObject first means a malformed cache throws JSONException and
				// the carousel is simply left empty.
				JSONObject jsonObject = new JSONObject(focusCache);
				YKArticleFocus ykArticleFocus = new YKArticleFocus();
				ykArticleFocus.parseJson(jsonObject.toString());
				// 用缓存绘轮转图
				updataHeaderFocus(ykArticleFocus);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (!TextUtils.isEmpty(articleCache)) {
			try {
				// Each array element is mapped to YKBBSArticle with fastjson; an element that is
				// not an object throws and the whole cached list is skipped.
				JSONArray jsonArray = new JSONArray(articleCache);
				ArrayList<YKBBSArticle> ykArticles = new ArrayList<YKBBSArticle>();
				for (int i = 0; i < jsonArray.length(); i++) {
					YKBBSArticle ykArticle = JSON.parseObject(jsonArray.getJSONObject(i).toString(), YKBBSArticle.class);
					ykArticles.add(ykArticle);
				}
				articleAdapter.setObjs(ykArticles);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Type 0 fetches both the focus list and the post list; other types fetch only the post
		// list by tag.
		if (mArticleType == 0) {
			ActivityManager.init().addTask(getTag(), this.ykArticleManager.requestArticleFocus(channel));
			ActivityManager.init().addTask(getTag(), this.ykArticleManager.requestArticleList(channel));
		} else {
			ActivityManager.init().addTask(getTag(), this.ykArticleManager.requestArticleListByTag(channel));
		}
	}

	@Override
	public void doArticleFocusCallback(YKArticleFocus mArticleFocusList, YKResult result) {
		Log.d(TAG, "doArticleFocusCallback, size = " + mArticleFocusList.getFocusPages().size());

		// The carousel list starts empty but keeps the server's timing and count; its pages come
		// only from the ad callbacks.
		this.mArticleFocusList = mArticleFocusList;

		mFocusAdIndex = 0;
		this.mFocusList = new YKArticleFocus();
		mFocusList.setShowTimeFirst(mArticleFocusList.getShowTimeFirst());
		mFocusList.setShowTimeOther(mArticleFocusList.getShowTimeOther());
		mFocusList.setTotalCount(mArticleFocusList.getTotalCount());
		mFocusList.setFocusPages(new ArrayList<FocusPage>());
		
		
		// 绘制广告
		requestFocusAd();
	}

	private String[] mFocusAdsId = { "631", "632", "633", "634" };

	/**
	 * 精选头部轮播图广告, 取前4张
	 */
	private void requestFocusAd() {
		// Stops once every slot id has been tried.
		if (mFocusAdIndex >= mFocusAdsId.length) {
			// 最多请求4张

			return;
		}
		// Each slot asks for a full-width banner at the carousel height; the result arrives on
		// mFocusAdListener, which starts the next slot.
		new QuabevikBannerAd(mActivity, mFocusAdsId[mFocusAdIndex], mWidth, mLargeImageHeight, 0, true).setAdListener(mFocusAdListener);
	}

	private AdListener mFocusAdListener = new AdListener() {
		
		@Override
		public void onSwitchAd(QuabevikBannerAd adView) {
			
			Log.d(TAG, "onSwitchAd");
		}
		
		@Override
		public void onReceiveFailed(QuabevikBannerAd adView, int arg1) {

			Log.d(TAG, "onReceiveFailed, id = " + adView.getCid() + ", arg1 = " + arg1);

			// 广告获取失败时用原有焦点图补位
			if (mArticleFocusList.getFocusPages() != null && mArticleFocusList.getFocusPages().size() > 0) {
				// Backfill example: with server pages A, B and C, if slots 0 and 2 fail and slots
				// 1 and 3 succeed, the carousel becomes A, ad1, B, ad3. If no server pages are
				// left, a failed slot adds nothing, so the carousel can have fewer than four
				// pages.
				FocusPage fp = mArticleFocusList.getFocusPages().remove(0);
				mFocusList.getFocusPages().add(fp);
			}
			mFocusAdIndex++;
			// Requests run one at a time, each started from the previous callback, which keeps the
			// slot order. FOCUS_AD_COUNT matches the length of mFocusAdsId, so change both together.
			// The header is drawn only after the last slot.
			if (mFocusAdIndex < FOCUS_AD_COUNT) {
				requestFocusAd();
			} else {
				updataHeaderFocus(mFocusList);
			}
		}

		@Override
		public void onReceiveAd(QuabevikBannerAd adView) {

			Log.d(TAG, "onReceiveAd");

			FocusPage fp = new FocusPage();
			// Wrapping the ad as a type-3 focus page lets the carousel code tell ad pages from
			// posts when it records impressions.
			fp.setArticleType(3); // 广告类型
			fp.setAd(adView);
			mFocusList.getFocusPages().add(fp);

			mFocusAdIndex++;
			if (mFocusAdIndex < FOCUS_AD_COUNT) {
				requestFocusAd();
			} else {
				updataHeaderFocus(mFocusList);
			}
		}

		@Override
		public void onReadyAd(QuabevikBannerAd adView) {
			Log.d(TAG, "onReadyAd");
		}

		@Override
		public void onAdsImpressed() {
		}

		@Override
		public boolean onClickAd(String url) {
			Log.d(TAG, "onClickAd url = " + url);
			// Ad clicks open the URL in WebActivity with an empty title, and returning true marks
			// the click as handled here.
			jump2AD(url,"");
			return true;
		}
	};

	private void jump2AD(String url, String title) {
		Intent intent = new Intent(getActivity(), WebActivity.class);
		intent.putExtra("image_url_intent", title);// 利用图片url来传递title
		intent.putExtra("detailUrl", url);
		startActivity(intent);
	}

	/**
	 * 数据回调
	 */
	@Override
	public void doArticleListCallback(ArrayList<YKBBSArticle> ykArticles, YKResult ykResult) {

		if (ykResult.isSucceeded()) {
			
			
			// A first page is not shown right away: addSmallAdd replaces the list only when its ad
			// request succeeds or fails, so until then the cached or previous posts stay visible.
			if (ykArticleManager.isFirstPage()) {
				//第一页，在首位插入广告
				addSmallAdd(ykArticles);
			} else {
				articleAdapter.addObjs(ykArticles);
			}
			if (ykArticles.size() > 0) {
				// 再加载的时候，根据上一页的最后一条信息判断
				String previd = ykArticles.get(ykArticles.size() - 1).getTid();
				ykArticleManager.setPrevid(previd);
			}
			// A page with fewer than 20 posts is taken as the last one: 20 posts keep load-more
			// on, while 19 turn it off. Type 0 never loads more.
			if (ykArticles.size() < 20 || mArticleType == 0) {
				xListView.setPullLoadEnable(false);
			} else {
				xListView.setPullLoadEnable(true);
			}
		} else {
			Toast.makeText(mActivity, "" + ykResult.getMessage(), Toast.LENGTH_SHORT).show();
		}
		// Both indicators are stopped on success and on failure, so neither stays spinning.
		xListView.stopRefresh();
		xListView.stopLoadMore();

	}

	// Builds the list header: type 0 sizes the pager to the full width at the 3:2 height and hides
	// the ad strip, while other types hide the pager and dots and show the strip.
	private View getHeader() {
		headerViewHolder = new HeaderViewHolder();
		View view = LinearLayout.inflate(getActivity(), R.layout.view_bbs_article_header, null);
		headerViewHolder.viewPager = (ViewPager) view.findViewById(R.id.viewpager_article_focus);
		headerViewHolder.linearLayout_dots = (LinearLayout) view.findViewById(R.id.linearlayout_article_focus_dots);
		
		headerViewHolder.rlAdLayout = (RelativeLayout) view.findViewById(R.id.rl_ad_layout);
		
		if(mArticleType == ARTICLE_TYPE_INDEX){
			ViewGroup.LayoutParams linearParams = headerViewHolder.viewPager.getLayoutParams();
			linearParams.width = mWidth;
			linearParams.height = mLargeImageHeight;
			headerViewHolder.viewPager.setLayoutParams(linearParams);
			// YKUtil.FixedSpeed is applied to the carousel pager only in this type-0 branch.
			YKUtil.FixedSpeed(headerViewHolder.viewPager);
			headerViewHolder.rlAdLayout.setVisibility(View.GONE);
		}else{
			headerViewHolder.viewPager.setVisibility(View.GONE);
			headerViewHolder.linearLayout_dots.setVisibility(View.GONE);
			headerViewHolder.rlAdLayout.setVisibility(View.VISIBLE);
		}
		
		return view;
	}
	
	private void addSmallAdd(final ArrayList<YKBBSArticle> ykArticles){
		// One small banner is requested for each first page, sized at full width by one third of
		// the width; the field keeps only the latest one.
		ad = new QuabevikBannerAd(mActivity, getAdId(channel), mWidth, mSmallImageHeight);
		ad.setAdListener(new AdListener() {
			
			@Override
			public void onSwitchAd(QuabevikBannerAd adView) {
				
			}
			
			@Override
			public void onReceiveFailed(QuabevikBannerAd adView, int errorCode) {
				// If the ad fails, the page is shown without it.
				articleAdapter.setObjs(ykArticles);
			}
			
			@Override
			public void onReceiveAd(QuabevikBannerAd adView) {
				// If the ad arrives, it is wrapped as a type-1 article at index 0 of the received
				// list, which shifts every post down one row.
				YKBBSArticle article = new YKBBSArticle();
				article.setArticleType(1);
				article.setAd(adView);
				ykArticles.add(0, article);
				articleAdapter.setObjs(ykArticles);
			}
			
			@Override
			public boolean onClickAd(final String url) {
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("detailUrl", url);
				startActivity(intent);
				return true;
			}
			
			@Override
			public void onAdsImpressed() {
				Log.d(TAG, "onAdsImpressed small ad, " + channelName + "ad.getid = " + ad.getId());
			}
			
			@Override
			public void onReadyAd(QuabevikBannerAd adView) {
				
			}
		});
	}
	
	/**
	 * 上报广告
	 */
	private void reportAd() {
		// Only logs, and only once a small ad has been requested; it runs each time the fragment
		// becomes visible.
		if (ad != null) {
			Log.d(TAG, "reportAD," + channelName);
		}
	}

	
	// Holds the header views and the carousel dwell times in milliseconds; the times stay 0 until
	// the first carousel is drawn.
	private class HeaderViewHolder {
		public ViewPager viewPager;
		public LinearLayout linearLayout_dots;
		public RelativeLayout rlAdLayout;

		// 单位毫秒
		public int showTimeFirst = 0;
		public int showTimeOther = 0;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			Log.d(TAG, "setUserVisibleHint, " + channelName);
		}
	}

	@Override
	public void setIsVisible(boolean isVisible) {
		super.setIsVisible(isVisible);

		if(isVisible){
			Log.d(TAG, "setIsVisible, " + channelName);
			Log.d(TAG, channelName + " 1");
			// Runs each time the fragment is marked visible.
			reportAd();
		}
	}

	/**
	 * 更新焦点图信息
	 */
	private void updataHeaderFocus(final YKArticleFocus focusList) {
		// The holder is created by getHeader in onCreate; this check guards against a call made
		// before that.
		if (null != headerViewHolder) {
			headerViewHolder.linearLayout_dots.removeAllViews();
			final ArrayList<ImageView> dots = new ArrayList<ImageView>();
			final ArrayList<FocusPage> focusPages = focusList.getFocusPages();
			// Adds one dot per page with an 8 px spacer between neighbours: 4 pages give 4 dots
			// and 3 spacers. The dots list holds only the images, so its index matches the page
			// index.
			for (int i = 0; i < focusPages.size(); i++) {
				ImageView imageView = new ImageView(getActivity());
				imageView.setImageResource(R.drawable.btn_dot);
				headerViewHolder.linearLayout_dots.addView(imageView);
				if (i != focusPages.size() - 1) {
					View view = new View(getActivity());
					view.setLayoutParams(new ViewGroup.LayoutParams(8, 1));
					headerViewHolder.linearLayout_dots.addView(view);
				}
				dots.add(imageView);
			}
			cycleAdapter = new CycleAdapter(getActivity(), focusPages);
			cycleAdapter.setOnPageClick(new CycleAdapter.OnPageClick() {

				@Override
				public void pageClick(FocusPage page) {
					// A carousel tap opens the post with channel id -1 and the forum name "热门".
					jump2Information(page.getTid()+"", -1, "热门");
				}
			});
			headerViewHolder.viewPager.setAdapter(cycleAdapter);
			headerViewHolder.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					if (dots.size() != 0) {
						// The pager position is reduced modulo the page count; the selected dot is
						// disabled and all others are enabled.
						int pos = position % dots.size();
						for (int i = 0; i < dots.size(); i++) {
							dots.get(i).setEnabled(i != pos);
						}
					}
					if (focusPages.size() != 0) {
						int pos = position % focusPages.size();
						FocusPage fp = focusPages.get(pos);
						// An impression is recorded only for an ad page, and only while the
						// fragment is visible and the app is not in the background.
						if (3 == fp.getArticleType() && mIsVisible && !BackgroundStateManager.getInstance().isBackground()) {
							if (fp.getAd() != null) {
								fp.getAd().impression();
							}
						}
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			// Starts at a multiple of the page count, so the position maps to page 0: 4 pages give
			// item 200, and 200 % 4 = 0.
			headerViewHolder.viewPager.setCurrentItem(dots.size() * 50);
			// The dwell times are set and the timer started only once; later redraws, such as
			// network data after cache, keep the first values. A server value of 5 becomes 5000
			// ms.
			if (headerViewHolder.showTimeFirst == 0 && headerViewHolder.showTimeOther == 0) {
				headerViewHolder.showTimeFirst = focusList.getShowTimeFirst() * 1000;
				headerViewHolder.showTimeOther = focusList.getShowTimeOther() * 1000;
				sendMsgViewPagerMove(headerViewHolder.showTimeFirst);
			}

			 // One second after drawing, a type-0 carousel records an impression for its first
			 // page if that page is an ad.
			 headerViewHolder.viewPager.postDelayed(new Runnable() {
			
			  @Override public void run() {
				  if(mArticleType == 0){
					  if (focusPages.size() > 0 && focusPages.get(0).getArticleType() == 3) { focusPages.get(0).getAd() .impression(); }
				  }
			 } }, 1000 * 1);

		}
	}


	/**
	 * 发送消息处理类
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_VIEWPAGER_MOVE:
				// Without a carousel the message is dropped and no new one is scheduled, so
				// auto-advance stops.
				if (headerViewHolder == null || headerViewHolder.viewPager.getAdapter() == null) {
					return; // 没有轮转图
				}
				// Chooses the wait after this step. With 4 pages at item 203, 203 % 4 = 3 is the
				// last page, so the pager moves to 204 (page 0) and waits showTimeFirst; any other
				// page waits showTimeOther. With zero pages nothing is rescheduled.
				int showtime = headerViewHolder.showTimeFirst;
				int currentItem = headerViewHolder.viewPager.getCurrentItem();
				int focusPageCount = cycleAdapter.getFocusPages().size();
				if (focusPageCount > 0) {
					if (currentItem % focusPageCount != cycleAdapter.getFocusPages().size() - 1) {
						showtime = headerViewHolder.showTimeOther;
					} else {
						showtime = headerViewHolder.showTimeFirst;
					}
					headerViewHolder.viewPager.setCurrentItem(currentItem + 1);
					sendMsgViewPagerMove(showtime);
				}
				break;
			case MSG_WHAT_DOWNLOAD_FINISH:
				if (null != articleAdapter) {
					articleAdapter.notifyDataSetChanged();
				}
				break;
			default:
				Log.w(TAG, "Unknown msg what = " + msg.what);
			}
		}
	};

	@Override
	public void onRefresh() {
		if (xListView != null) {
			// Scrolls back to the top 100 ms after the refresh starts.
			xListView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					xListView.setSelection(0);
				}
			}, 100);
		}
		
		// The cursor and page index are reset before loading, so the request starts from the first
		// page again.
		ykArticleManager.setPrevid("0");
		ykArticleManager.resetPageIndex();
		loadData();
	}

	@Override
	public void onLoadMore() {
		// Moves the page index forward, then fetches by tag; type 0 never reaches this because its
		// load-more stays off.
		this.ykArticleManager.addPageIndex();
		ActivityManager.init().addTask(getTag(), this.ykArticleManager.requestArticleListByTag(channel));

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d(TAG, "item click, position = " + position + ", " + id);
		YKBBSArticle ykArticle = (YKBBSArticle) xListView.getAdapter().getItem(position);
		// Rows that give no article are ignored.
		if(ykArticle == null){
			return;
		}
		// For channel 21 the article's own forum name overwrites the channelName field, and this
		// affects later logs and clicks.
		if(channel == 21){
			channelName = ykArticle.getForum_name();
		}
		jump2Information(ykArticle.getTid(), channel,channelName);
	}

	private void jump2Information(String tid,int mChannelId,String channelname) {
		Intent intent = new Intent(getActivity(), ArticleInfoBBSActivity.class);
		intent.putExtra("tid", tid);
		intent.putExtra("mChannelId", mChannelId);
		intent.putExtra("forum_name", channelname);
		// Opens the post with request code 1.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Schedules an advance 2000 ms after each resume; the handler does nothing if no carousel
		// has been drawn yet.
		sendMsgViewPagerMove(2000);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels the pending advance so the carousel does not move while the fragment is paused.
		handler.removeMessages(MSG_WHAT_VIEWPAGER_MOVE);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void setmOnPageChangedListener(BBSFragment.OnPageChangedListener mOnPageChangedListener) {
		this.mOnPageChangedListener = mOnPageChangedListener;
	}

	@Override
	public void doMyPublishCallback(ArrayList<YKMyPublishBBS> ykArticles, YKResult ykResult) {
		
	}
	
	// Maps five channel ids to their own small-banner ids; any other channel falls through to the
	// default value.
	private String getAdId(int channelId){
		String returnId = "";
		switch (channelId) {
		case 95:
			returnId = "635";
			break;
		case 84:
			returnId = "638";
			break;
		case 36:
			returnId = "636";
			break;
		case 34:
			returnId = "639";
			break;
		case 1086:
			returnId = "637";
			break;
			
		default:
			break;
		}
		return returnId;
	}
}
