/*
 * Shows an article's picture pages in a swipeable gallery with collect, like and share buttons.
 * onCreate reads the "data" extra and the channel id, then initview wires the views and initdata
 * loads cached details, draws them with refreshUI and, when pages are missing or stale, fetches
 * fresh details that call refreshUI again. Like counts are produced on worker threads or tasks and
 * reach the count TextView only through the handler's what==1 message, which also stores the count
 * in data.collectdata. Sharing runs through one reused PopupWindow; a Weibo share without login
 * detours through AccountActivity and resumes in onActivityResult from startAccountData and
 * startAccountImageURL.
 */
package com.calnelor.android.portal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.calnelor.android.portal.activity.WeiboShareActivity;
import com.calnelor.android.portal.adapter.ImageListAdapter;
import com.calnelor.android.portal.bean.ArticleRequestParams;
import com.calnelor.android.portal.bean.Data;
import com.calnelor.android.portal.bean.PVRequestParams;
import com.calnelor.android.portal.bean.Page;
import com.calnelor.android.portal.database.NewsFavoritesDB;
import com.calnelor.android.portal.extra.TopFocusGallery;
import com.calnelor.android.portal.network.Network;
import com.calnelor.android.portal.util.ChannelUtil;
import com.calnelor.android.portal.util.DayNightSwitchUtil;
import com.calnelor.android.portal.util.FetchChannelDetails;
import com.calnelor.android.portal.util.FetchLikeNum;
import com.calnelor.android.portal.util.FileUtil;
import com.calnelor.android.portal.util.LocalCachDataManagerByFile;
import com.calnelor.android.portal.util.LoveArticle;
import com.calnelor.android.portal.util.PVTracer;
import com.calnelor.android.portal.util.SDCardUtil;
import com.calnelor.android.portal.util.Tracer;
import com.calnelor.android.portal.util.WeixinUtil;
import com.calnelor.android.portal.util.YokaLog;
import com.calnelor.android.portal.utils.ToastUtil;
import com.calnelor.android.portal.utils.YKUtil;
import com.calnelor.android.portal.ver2.util.WeiboStateUtil;
import com.calnelor.client.YokaConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultScanPictorialActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Minimum horizontal drag for onFling, converted once from 80dp to pixels with the application
	 * context when the class loads; at density 2 this is 160px, and shorter flings are ignored.
	 */
	public static final int SWIPE_MIN_DISTANCE = YKUtil.dip2px(YKApplication.getContext(), 80);
	
	TopFocusGallery imageGallery;
	ImageView collectButton;
	ImageView loveButton;
	ImageView shareButton;
	
	int channelID;
	GestureDetector detector;
	Tracer tracer;
	/**
	 * Set after the first exposure report in refreshUI, so showing cached data and then fetched
	 * data reports only once.
	 */
	boolean hasStatistics;
	
	/**
	 * Non-null while a like-count fetch runs; both callbacks reset it to null, so initdata never
	 * starts a second fetch meanwhile.
	 */
	private FetchLikeNum fetchNums;

	TextView lovenum;
	
	private LocalCachDataManagerByFile mLocalCachDataManagerByFile;
	
	/**
	 * Created on the main thread with the activity, so handleMessage runs there and may touch
	 * views. Only what==1 is handled; its obj is the like count as a String, sent by initLoveNum's
	 * thread and by updateLikeNum.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				String loveNum =(String) msg.obj;
				if (lovenum != null) {
					lovenum.setText(loveNum);
					if (data != null && data.collectdata != null) {
						data.collectdata.setCollectLoveCount(loveNum);
					}
				}
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();			//强制gc
		YokaLog.e("-----------DefaultScanPictorialActivity", "---------onCreate");
		setContentView(R.layout.activity_default_scan_pictorial);
		imageLoader = ImageLoader.getInstance();
		tracer = new Tracer(this);
		// data and olddata start as the same object; data may later be replaced by a cached or
		// fetched copy while olddata keeps the intent's object, whose imgCollections onClick
		// copies back. The extra is required, since the next lines dereference it.
		data = olddata = (Data) getIntent().getSerializableExtra("data");
		channelID = getIntent().getIntExtra("channelID", 0);
		// The list's timestamp, normalised to "" so the compareTo in initdata never sees null.
		articleTime = TextUtils.isEmpty(data.articleTime)?"":data.articleTime;
		article_id = data.getId();
		
		int viewplace = DayNightSwitchUtil.getDetailLoadingImageResid();
		// One day/night placeholder serves for loading, empty URI and failure; images are cached
		// in memory and on disk and fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(viewplace)
		.showImageForEmptyUri(viewplace)
		.showImageOnFail(viewplace)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300, true, true, false))
		.build();
		
		// initview must run before initdata, because refreshUI uses imageGallery, lovenum and
		// load_cover, which initview looks up.
		initTopbar();
		initview();
		initdata();
	}

	protected ImageLoader imageLoader;
	DisplayImageOptions options;

	private ArrayList<Page> imgitems;
	
	private Data data,olddata;
	Toast loveToast;
	
	ImageListAdapter adapter;
	
	private String articleTime;
	
	private int article_id;
	LoveArticle   loadLoveCounTask;
	private View load_cover;
	private void initdata() {
		
		mLocalCachDataManagerByFile=new LocalCachDataManagerByFile(mContext);
		// The cache key is the article id followed by a fixed suffix, so id 42 reads
		// "42channelDetails_152_1_". A hit replaces data before the first refreshUI.
		Data cachedData = (Data) mLocalCachDataManagerByFile.getChannelDetailsData(data.getId()+"channelDetails_152_1_");
		if (cachedData != null) {
			data = cachedData;
		}
		 // Shows whatever is available at once; refreshUI still starts the like-count request but
		 // returns early when there are no pages.
		 refreshUI();
		
		//如果加载过的帖子列表中的时间大于图集中的时间 说明是过期数据，这时候需要服务器拉取
		ArrayList<Page> pages = data.getPages();
		// Refetches when there are no pages or the list's time sorts after the details' time as
		// plain strings. Example: a list time "x" against a cached copy with no articleTime
		// compares "x" with "", which is greater than 0, so the details are fetched again. String
		// order matches time order only when both use the same fixed-width format.
		if(pages == null || pages.size() == 0 || articleTime.compareTo(TextUtils.isEmpty(data.articleTime)?"":data.articleTime) > 0 ){
			FetchChannelDetails fetch = new FetchChannelDetails(mContext);
			fetch.setOnFetchArticleDataListener(new FetchChannelDetails.OnFetchArticleDataListener() {
				
				@Override
				public void onFetchArticleDataFail() {
					ChannelFragment.showDataFailPrompty(mContext);
				}
				
				@Override
				public void onFetchArticleDataComplete(Data result,ArticleRequestParams arp) {
					// The fetched copy gets the id this activity was opened with, so favourites,
					// likes and cache keys keep using it.
					result.setId(article_id);
					data = result;
					refreshUI();
				}
			});
			fetch.execute(article_id+"");
		}else if(FetchLikeNum.needUpdateLikeNum(mContext, data.getId()+"") && fetchNums == null){
			fetchNums = new FetchLikeNum(mContext);
			fetchNums.setHttpResultCallback(new LoveArticle.HttpResultCallback() {
				
				@Override
				public void onSuccess(Object object) {
					Integer integer = (Integer) object;
					fetchNums = null;
				}
				
				@Override
				public void onFailed() {
					fetchNums = null;
				}
			});
			fetchNums.execute(data.getId()+"");
		}
		PVTracer pvTracer = new PVTracer(mContext);

		// Reports a page view on each initdata call, reading the channel id from the intent again,
		// with 0 by default.
		pvTracer.tracePV(new PVRequestParams(getIntent().getIntExtra("channelID", 0)+"", article_id+""));
	}

	private void initview() {
		// The activity passes itself as the gesture listener, so flings reach onFling below. The
		// touch listener returns the detector's result, so when onFling returns true the gallery
		// does not handle that event as well.
		detector = new GestureDetector(this);
		imageGallery = (TopFocusGallery) findViewById(R.id.app_app_image_gallery);
		imageGallery.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return detector.onTouchEvent(motionEvent);
			}
		});
		collectButton = (ImageView) findViewById(R.id.img1);
		loveButton = (ImageView) findViewById(R.id.img2);
		shareButton = (ImageView) findViewById(R.id.img3);
		lovenum = (TextView) findViewById(R.id.txt1);
		
		collectButton.setOnClickListener(this);
		loveButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		

		ChannelUtil.setTitle(channelID, centerview);
		
		// Picks the root background from the global day/night flag.
		int color = -1;
		if (YokaConfig.pageColorState) {
			color = R.color.root_view_background_color_night;
		} else {
			color = R.color.root_view_background_color;
		}
		findViewById(R.id.rootll).setBackgroundResource(color);
		
		final boolean nightMode = YokaConfig.pageColorState;
		shareButton.setImageResource(nightMode?R.drawable.detail_share_night:R.drawable.detail_share);
		loveButton.setImageResource(nightMode?R.drawable.detail_love_night:R.drawable.detail_love);
		collectButton.setImageResource(nightMode?R.drawable.detail_collect_night:R.drawable.detail_collect);
		lovenum.setTextColor(getResources().getColor(nightMode?R.color.date_color_night:R.color.date_color));
		// Placeholder until the handler posts the real count.
		lovenum.setText("0 喜欢");
		
		findViewById(R.id.bottom_dividerline).setBackgroundResource(YokaConfig.pageColorState?R.color.topbar_bottom_night:R.color.topbar_bottom);

		// Sets the collect button's Boolean tag, which onClick depends on, so this must run before
		// any click.
		updateFavoriteButton(article_id);
		
		load_cover = findViewById(R.id.load_cover);
		
	}
    
    /**
     * Posts the article id as "aid" to request "199" on a new thread and reads the "Contents"
     * string from the JSON reply. The result goes through handler because views may only be
     * changed on the main thread; a null reply or bad JSON leaves the text as it was. data is read
     * when the thread runs, so it uses whatever object data refers to then.
     */
    private void initLoveNum(final TextView detail_love2) {
    	
    	new Thread() {
    		public void run() {
    			HashMap<String, String> params = new HashMap<String, String>();
    			params.put("aid", data.getId()+"");

    	   String resoult =  Network.getInstance().requestByPostMethod(DefaultScanPictorialActivity.this, params,"199");
    	   YokaLog.e("resoultLikeNum----itemDetail", resoult);
				if (resoult != null) {
					try {
						JSONObject json = new JSONObject(resoult);
						String loveNum = json.getString("Contents");
						Message msg = new Message();
						msg.what=1;
						msg.obj=loveNum;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * May run twice, once for cached and once for fetched data; each run starts a new like-count
	 * thread and rebuilds the adapter and listeners from the current data.
	 */
	private void refreshUI() {
		initLoveNum(lovenum);
		if(data.getPages() == null || data.getPages().size() == 0)
			return ;
		findViewById(R.id.bottom_dividerline).setVisibility(View.VISIBLE);
		findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
		// false keeps only pages that contain an [img] tag, so gallery positions index imgitems
		// directly.
		imgitems = parsePager(data, false);
		imageGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			}
		});
		imageGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		adapter = new ImageListAdapter(this, imageGallery);
		adapter.setImageList(imgitems);
		imageGallery.setAdapter(adapter);
		// Opens the fullscreen viewer at the tapped index with the same list; onActivityResult
		// moves the gallery selection when that screen returns result code 100.
		imageGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent i = new Intent();
				i.setClass(mContext,FullscreenScanPictorialActivity.class);
				i.putExtra("list", imgitems);
				i.putExtra("position", arg2);
				i.putExtra("data", data);
				startActivityForResult(i,0);
			}
		});
		// Global layout callbacks fire repeatedly, and the zero check sizes each adapter once.
		// Example: at density 2 with a gallery 900px high, itemH = 900 - 60 = 840 and itemW =
		// (int)(840 * 0.6175772) = 518.
		imageGallery.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				if(adapter.itemW == 0 && adapter.itemH == 0){
					imageGallery.setSpacing(YKUtil.dip2px(mContext, 15));
					adapter.itemH = imageGallery.getHeight() - YKUtil.dip2px(mContext, 30);
					adapter.itemW = (int)(adapter.itemH * 0.6175772f);
					adapter.notifyDataSetChanged();
				}
			}
		});
		// The loading cover is hidden only once pages have been drawn.
		load_cover.setVisibility(View.GONE);
		if(hasStatistics==false){
			  ChannelFragment.articleDetailexposureStatistics(mContext,data);	
			hasStatistics=true;
		}
	}

	/**
	 * For each page, stores the first [img] URL in content_url and stores in content_sub the
	 * content with that exact tag, CR and LF removed. Example: "Hi[img]a.jpg[/img]\n" gives url
	 * "a.jpg" and content_sub "Hi". Pages of d are annotated in place in either mode; only the
	 * false mode adds pages to the returned list. A page with null content keeps null in both
	 * fields.
	 */
	public static ArrayList<Page> parsePager(Data d, boolean allowurlEqualEmpty) {
		ArrayList<Page> arr = d.getPages();
		ArrayList<Page> list = new ArrayList<Page>();
		
		
		for (int pi = 0; pi < arr.size(); pi++) {
			Page page = arr.get(pi);
			String page_content = page.getContent();
			String subc = page_content;
			String url = getUrl(page_content);
			// replaceEach removes every copy of this one tag text; tags with other URLs stay in
			// content_sub.
			if(!TextUtils.isEmpty(url)){
				// 去掉换行 以及图片
				subc = StringUtils.replaceEach(page_content, new String[]{"[img]"+url+"[/img]","\r","\n"},new String[]{"","",""});
			}
			page.content_sub = subc;
			page.content_url = url;
			
			if(!allowurlEqualEmpty){
				if(!TextUtils.isEmpty(url)){
					list.add(page);
				}
			}
		}
		
		return list;
	}

	/**
	 * The non-greedy group returns the first tag only, so "[img]a[/img][img]b[/img]" gives "a".
	 * Null or empty input, or no match, returns null.
	 */
	public static String getUrl(String pcontent) {
		String result = null;
		if(!TextUtils.isEmpty(pcontent)){
			Pattern pattern = Pattern.compile("\\[img\\](.*?)\\[/img\\]");
			Matcher matcher = pattern.matcher(pcontent);
			if (matcher.find()) {
			    result = matcher.group(1);
			}
		}
		return result;
	}
	
	/**
	 * The Boolean tag records whether the article is in the favourites database; onClick reads it
	 * to choose between inserting and deleting.
	 */
	private void updateFavoriteButton(int id) {
		Data collectdata = NewsFavoritesDB.getInstance(mContext).fetchDataById(id);
		if (collectdata != null) {
			collectButton.setImageResource(R.drawable.detail_collected);
			collectButton.setTag(true);
		} else {
			collectButton.setImageResource(YokaConfig.pageColorState?R.drawable.detail_collect_night:R.drawable.detail_collect);
			collectButton.setTag(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img1:
			// Cached or fetched copies may lack imgCollections, so the intent's value is carried
			// over before saving.
			if(olddata.imgCollections != null){
				data.imgCollections = olddata.imgCollections;
			}
			NewsFavoritesDB favoritesDb = NewsFavoritesDB.getInstance(mContext);
			try {
				boolean tag = (Boolean) v.getTag();
				if (!tag) {
					tracer.trace("1003040");
					int count = favoritesDb.getCounts();
					// At 200 favourites the insert is refused; the return still passes through the
					// finally block, so the database is closed.
					if(count >= 200){
						Toast.makeText(mContext, getString(R.string.fav_collect_max),Toast.LENGTH_SHORT).show();
						return;
					}
					favoritesDb.insertData(data.collectdata);
					//加入喜欢的请求
					requestLove(false);
					Toast.makeText(mContext, getString(R.string.fav_collect_success), Toast.LENGTH_SHORT).show();
				} else {
					tracer.trace("1003041");
					favoritesDb.deleteData(data.getId());
					Toast.makeText(mContext, getString(R.string.fav_cancel_success), Toast.LENGTH_SHORT).show();
				}
				// Re-reads the database so the icon and tag match what was actually stored.
				updateFavoriteButton(data.getId());
			} finally {
				favoritesDb.close();
			}
			break;
		case R.id.img2:
			//点击图标的请求
			requestLove(true);
			break;
		case R.id.img3:
			tracer.trace("1003042");
			if (data.getPages() != null) {
				// Article share from the bottom bar: no save button, no network image, and
				// judgeFrom 2 selects the tracer code in the Sina handler.
				showPopupWindow(false,"",null, data,2,false);
				YokaLog.e("-----------data", data.toString());
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 发起请求喜欢的请求  true 为点击 请求  false为收藏的时候请求
	 * @param requestLove
	 */
	private void requestLove(boolean requestLove){
		// Cancels any earlier task so that only one like request is in flight.
		if(loadLoveCounTask != null){
			loadLoveCounTask.cancel(true);
		}
		loadLoveCounTask = new LoveArticle(mContext, requestLove);
		loadLoveCounTask.setHttpResultCallback(new LoveArticle.HttpResultCallback() {
			
			@Override
			public void onSuccess(Object object) {
				Integer result = (Integer)object;
				View contentview = LayoutInflater.from(mContext).inflate(R.layout.love_toast, null);
				if(loadLoveCounTask.isShowToast){
					showToast(mContext, contentview, "+1", false);
				}
				// Sends the new count through updateLikeNum, so it reaches the TextView on the
				// main thread.
				updateLikeNum(result);
			}
			
			@Override
			public void onFailed() {
				
			}
		});
		loadLoveCounTask.execute(data.getId()+"");
	}
	
	/**
	 * Records the count in FetchLikeNum's cache and posts the same what==1 message that
	 * initLoveNum uses.
	 */
	protected void updateLikeNum(int result) {
		FetchLikeNum.updateLoveCountCache(mContext, data.getId()+"", result);
		Message msg = new Message();
		msg.what = 1;
		msg.obj = String.valueOf(result);
		handler.sendMessage(msg);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			// Rebinds the gallery images after onStop cleared the adapter's cache.
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (adapter != null) {
			adapter.clearCache();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adapter != null){
			adapter = null;
		}
		if(data != null){
			data.clear();
		}
		// Cancels a pending like request so its callback does not run after the screen is gone.
		if (loadLoveCounTask != null) {
			loadLoveCounTask.cancel(true);
		}
	}
	
	
	/**
	 * Reuses one Toast and swaps its view on each call; the view must contain a TextView with id
	 * msg.
	 */
	private void showToast(Context context, View view,String text,boolean isLongTime) {
		if(loveToast == null)
		 loveToast = new Toast(context);
		if(isLongTime){
			loveToast.setDuration(Toast.LENGTH_LONG);
		}else{
			loveToast.setDuration(Toast.LENGTH_SHORT);
		}
		loveToast.setView(view);
		TextView textView = (TextView) view.findViewById(R.id.msg);
		textView.setText(text);
		
		loveToast.setGravity(Gravity.CENTER, 0, 0);
		loveToast.show();
	}
	PopupWindow mPop;
	File shareFile;
	String shareFilePath;
	File cachef;

	/**
	 * Resets the share file state on each call: cachef is looked up in the disk cache only for a
	 * non-empty netUrl, and shareFilePath becomes "" when creating the share file fails and stays
	 * null when nothing is cached. The popup is built once and reused, but its button listeners
	 * are rebound on every call so that they capture this call's arguments. Calling it while the
	 * popup is showing closes it instead.
	 */
	public void showPopupWindow(final boolean isSaveVisible,final String netUrl, final Bitmap mBitmap, final Data data, final int judgeFrom,boolean isImgShare) {
		cachef=null;
		shareFile=null;
		shareFilePath=null;
		if(!TextUtils.isEmpty(netUrl)){
		   cachef = DiskCacheUtils.findInCache(netUrl, ImageLoader.getInstance().getDiskCache());
		}
		if(cachef!=null){
			shareFile = FileUtil.createShareFile(mContext, cachef.getAbsolutePath(), mBitmap, netUrl);
			shareFilePath = shareFile!=null ? shareFile.getAbsolutePath(): "";
		}
		
		String webpageUrl = data.getUrl();
		// Fills in a fixed fallback page address when the article has none, otherwise trims it;
		// this changes the Data object passed in.
		data.setUrl(TextUtils.isEmpty(webpageUrl)?"http://mobile.portal.example/home/detail/2":webpageUrl.trim()); // 页面没了的时候，默认给个地址
		if (mPop == null) {
			View view = getLayoutInflater().inflate(R.layout.layout_chanel_detail_share, null);
			mPop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			BitmapDrawable drawable=new BitmapDrawable();
			// 204 out of 255 gives the background about 80% opacity.
			drawable.setAlpha(204);
			mPop.setBackgroundDrawable(drawable);
			mPop.setFocusable(true);
			mPop.setOutsideTouchable(true);
		}
		View view = mPop.getContentView();
		ImageButton save = (ImageButton) view.findViewById(R.id.save);
		ImageButton sina = (ImageButton) view.findViewById(R.id.sina);
		
		sina.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissPopwindow();
				if(SDCardUtil.sdCardExists() == false){
					Toast.makeText(mContext, getString(R.string.sdcard_unvailable),Toast.LENGTH_SHORT).show();
					return;
				}
				switch (judgeFrom) {
				case 2:
					tracer.trace("1003045");
					break;
				case 1:
					tracer.trace("1003054");
					break;
				}
				// Without Sina login, the data and URL are saved in fields and AccountActivity is
				// opened; onActivityResult finishes the share when that screen returns result code
				// 1000.
				if(!WeiboStateUtil.getSinaWeiboState(mContext)){
					startAccountData=data;
					startAccountImageURL= netUrl;
					Intent intent = new Intent(mContext, AccountActivity.class);
					intent.putExtra("JUDGE_SHARE", true);
					startActivityForResult(intent, 1000);
				} else {
					Intent intent = new Intent(mContext, WeiboShareActivity.class);
					if (data != null) {
						intent.putExtra(WeiboShareActivity.EXTRA_KEY_SHARE, WeixinUtil.getShareParameter(data, netUrl, isSaveVisible));
					}
					intent.putExtra(WeiboShareActivity.EXTRA_KEY_ADD_INTEGRAL, "ShareArticle");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});
		ImageButton pengyou = (ImageButton) view.findViewById(R.id.pengyou);
		ImageButton weixin = (ImageButton) view.findViewById(R.id.weixin);

		// Derives the save path from the cached file and the URL, and saves only when the SD card
		// is present and the file does not exist yet; otherwise it shows the matching toast.
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String imageUrl = cachef.getAbsolutePath();
				String savePath = ChannelDetailActivity.getSDImagePath(imageUrl, netUrl);
				boolean isExist = new File(savePath).exists();
				if (SDCardUtil.sdCardExists() && !isExist) {
					SaveFavouriteImageAsyncTask saveTask = new SaveFavouriteImageAsyncTask(mContext, savePath);
					saveTask.execute(mBitmap);
				} else if(!SDCardUtil.sdCardExists()) {
					ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.save_fail_reason), false);
				} else if (isExist) {
					ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.file_exist), false);
				}

				dismissPopwindow();
			}
		});
		pengyou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				dismissPopwindow();
				if(isSaveVisible)//如果该分享按钮有保存按钮，那么就是图片分享
				{
					tracer.trace("1003053");
				}else{
					tracer.trace("1003044");
				}
				String localImgUrl = shareFilePath;
				YokaLog.d("CCCCC", "分享信息至朋友圈=="+"localImgUrl is "+localImgUrl);
				// Differs from the WeChat friend button only in its tracer codes and in passing 0
				// instead of 1 as the last argument.
				WeixinUtil.sendToWeiXin(mContext, localImgUrl, data,isSaveVisible, 0);
			}
		});
		
		weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopwindow();
				if(isSaveVisible)//如果该分享按钮有保存按钮，那么就是图片分享
				{
					tracer.trace("1003052");
				}else{
					tracer.trace("1003043");
				}
				String localImgUrl = shareFilePath;
				YokaLog.d("CCCCC", "分享信息给微信好友=="+"localImgUrl is "+localImgUrl);
				WeixinUtil.sendToWeiXin(mContext, localImgUrl, data,isSaveVisible, 1);
			}
		});

		if(isSaveVisible)
			save.setVisibility(View.VISIBLE);
		else
			save.setVisibility(View.GONE);
		// Acts as a toggle: a second call while the popup is visible only dismisses it.
		if(mPop.isShowing()){
			mPop.dismiss();
			return;
		}

		mPop.showAtLocation((View) getWindow().getDecorView().findViewById(android.R.id.content),
			    Gravity.CENTER, 0, 0);
		
	}
	
	private void dismissPopwindow(){
		if(mPop!=null && mPop.isShowing()){
			mPop.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code rather than the request code; the parameter data shadows the
		// field of the same name.
		switch (resultCode) {
		case 100:
			imageGallery.setSelection(data.getIntExtra("pager_postion", 0));
			break;
		case 1000:
			Intent intent = new Intent(mContext, WeiboShareActivity.class);
			if (startAccountData != null) {
				// isSaveVisible is not kept, so an image share is inferred from a non-empty saved
				// image URL.
				intent.putExtra(WeiboShareActivity.EXTRA_KEY_SHARE, WeixinUtil.getShareParameter(startAccountData, startAccountImageURL, !TextUtils.isEmpty(startAccountImageURL)));
			}
			intent.putExtra(WeiboShareActivity.EXTRA_KEY_ADD_INTEGRAL, "ShareArticle");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	public Data startAccountData=null;
	public String startAccountImageURL=null;

	/**
	 * Acts only on drags longer than SWIPE_MIN_DISTANCE. A leftward fling on the last item shows a
	 * toast and leaves the event unconsumed. A rightward fling on item 0 finishes the activity and
	 * returns true, so the touch listener consumes the event.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean onFlingSolved = false;
		if (imageGallery != null) {
			if (Math.abs(e2.getX() - e1.getX()) > DefaultScanPictorialActivity.SWIPE_MIN_DISTANCE) {
				int currPosition = imageGallery.getSelectedItemPosition();
				if (velocityX < 0) {// left scroll
					if (imageGallery.getAdapter() != null) {
						if (currPosition == imageGallery.getAdapter().getCount() - 1) {
							Toast toast = Toast.makeText(context, R.string.the_last_page, Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				} else if (velocityX > 0) {// right scroll
					if (currPosition == 0) {
						DefaultScanPictorialActivity.this.finish();
						onFlingSolved = true;
					}
				}
			}
		}
		return onFlingSolved;
	}
}
