/*
 * Shows one channel's article list with a header that holds a self-advancing focus pager and a
 * column image, and mixes ads into both the pager and the list. onCreate builds the list and
 * header, then fills them from JSON cached in shared preferences. onCreateView starts an auto
 * refresh, and onRefresh resets the ad slot counters and paging before loadData sends the focus
 * and list requests (or the active-list request for type 3). The article manager's callbacks fill
 * the adapter and start two banner-ad chains, where each listener result requests the next slot
 * until four slots are done. One Handler carries both the pager's auto-advance tick and adapter
 * refreshes, and the lifecycle and visibility hooks start and stop that tick and the adapter's
 * video ad.
 */
package com.calnelor.android.portal.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevik.main.AdListener;
import com.quabevik.main.QuabevikBannerAd;
import com.quabevik.main.QuabevikManager;
import com.alibaba.fastjson.JSON;
import com.calnelor.android.portal.BackgroundStateManager;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.ActiveInfoActivity;
import com.calnelor.android.portal.activity.ActiveListActivity;
import com.calnelor.android.portal.activity.ArticleInfoActivity;
import com.calnelor.android.portal.activity.ImageSetActivity;
import com.calnelor.android.portal.activity.LoginActivity;
import com.calnelor.android.portal.activity.LotteryActivity;
import com.calnelor.android.portal.activity.MyYoubiActivity;
import com.calnelor.android.portal.activity.SignInActivity;
import com.calnelor.android.portal.activity.TopicActivity;
import com.calnelor.android.portal.activity.WebActivity;
import com.calnelor.android.portal.activity.base.ActivityManager;
import com.calnelor.android.portal.adapter.ArticleAdapter;
import com.calnelor.android.portal.adapter.CycleAdapter;
import com.calnelor.android.portal.constant.Directory;
import com.calnelor.android.portal.custom.xlistview.XListView;
import com.calnelor.android.portal.fragment.base.BaseFragment;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.FocusPage;
import com.calnelor.android.portal.model.data.YKArticle;
import com.calnelor.android.portal.model.data.YKArticleAD;
import com.calnelor.android.portal.model.data.YKArticleColumn;
import com.calnelor.android.portal.model.data.YKArticleFocus;
import com.calnelor.android.portal.model.image.YKImageManager;
import com.calnelor.android.portal.model.image.YKImageTask;
import com.calnelor.android.portal.model.image.YKMemoryImage;
import com.calnelor.android.portal.model.image.YKMultiMediaObject;
import com.calnelor.android.portal.model.managers.YKADStatisticsCallback;
import com.calnelor.android.portal.model.managers.YKADStatisticsManager;
import com.calnelor.android.portal.model.managers.YKArticleCallback;
import com.calnelor.android.portal.model.managers.YKArticleManager;
import com.calnelor.android.portal.utils.DownloadUtil;
import com.calnelor.android.portal.utils.MD5;
import com.calnelor.android.portal.utils.SharedPreferencesUtils;
import com.calnelor.android.portal.utils.ThreeDesUtil;
import com.calnelor.android.portal.utils.ToastUtil;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Handler below is an anonymous inner class that holds this fragment, and onDestroy empties
 * its queue.
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class ArticleFragment extends BaseFragment implements XListView.IXListViewListener, YKArticleCallback, YKADStatisticsCallback, ArticleAdapter.OnADStatistics, AdapterView.OnItemClickListener
{
    private static final String TAG = ArticleFragment.class.getSimpleName();

    // This code only makes the handler refresh the adapter; the handler is also handed to
    // ArticleAdapter in onCreate.
    public static final int MSG_WHAT_DOWNLOAD_FINISH = 1;// 下载完成标示

    // Delayed message that moves the focus pager one page on and then reschedules itself;
    // sendMsgViewPagerMove removes any pending one first, so at most one is queued.
    public static final int MSG_WHAT_VIEWPAGER_MOVE = 0;

    /**
     * 文章列表类型（区分频道、活动、话题ID的类型）
     */
    public static final int ARTICLE_TYPE_INDEX = 1;// 精华，首页

    public static final int ARTICLE_TYPE_CHANNEL = 2;// 频道

    // The active type has no header, reads no cache, skips the focus request and loads through
    // requestActiveList.
    public static final int ARTICLE_TYPE_ACTIVE = 3;// 活动ID

    public static final int ARTICLE_TYPE_TOPIC = 4;// 话题ID

    // Read from the "type" argument; with no arguments it stays 0, which matches no constant and
    // so takes every non-active path.
    private int mArticleType;

    // Kept from onAttach and used for banner ads, dot views, the refresh-tip animation and failure
    // toasts.
    private Context context;

    // Set for the channel in doArticleListCallback; it stays null before then and is null for
    // channels with no entry in getListAdsId.
    private String[] mListAdsId;// 列表广告

    // Set for the channel in doArticleFocusCallback; it is null for channels with no entry in
    // getFocusAdsId.
    private String[] mFocusAdsId;// 焦点图广告

    // Number of focus-ad slots the focus listener runs through before it rebuilds the header.
    private static final int FOCUS_AD_COUNT = 4;

    // Number of list-ad slots the list listener runs through before it refreshes the adapter once.
    private static final int LIST_AD_COUNT = 4;

    // Two thirds of the screen width, e.g. 1080 px wide gives 720 px; used by the pager, the focus
    // ads and the last two list ads.
    private int mLargeImageHeight;// 焦点图高度

    // One third of the screen width, e.g. 1080 px gives 360 px; used by the column image and the
    // first two list ads.
    private int mSmallImageHeight;// 普通图高度

    // True only for type 1; it picks the branch that wires the quick buttons in getHeader.
    private boolean isEssence = false;

    private int mWidth;

    /** 标识当前fragment是否在前端显示 **/
    private boolean fragmentState = true;

    // Set by setIsVisible and listVisual; it gates focus-ad impressions and the video restart in
    // onResume.
    private boolean listVisual = true;

    // The channel is the suffix of every cache key, is parsed to an int to choose ad ids and is
    // sent with article requests; when it is empty, neither ad chain starts.
    private String channel = "", channelName = "";

    private XListView xListView;

    private ArticleAdapter articleAdapter;

    // Stays null for the active type because getHeader is never called, so both header update
    // methods return early.
    private HeaderViewHolder headerViewHolder;

    // Replaced on every updataHeaderFocus; the pager tick reads its page count.
    private CycleAdapter cycleAdapter;

    private YKArticleManager ykArticleManager;

    // Built with no looper argument, so it runs on the thread that constructs the fragment, and
    // both message codes touch views from here.
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_WHAT_DOWNLOAD_FINISH:
                    if (articleAdapter != null)
                    {
                        articleAdapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_WHAT_VIEWPAGER_MOVE:
                    // With no header or no pager adapter yet, the tick is dropped without
                    // rescheduling; a later sendMsgViewPagerMove starts the loop again.
                    if (headerViewHolder == null || headerViewHolder.viewPager.getAdapter() == null)
                    {
                        break;
                    }
                    int time = headerViewHolder.firstPageMillis;
                    final int current = headerViewHolder.viewPager.getCurrentItem();
                    int size = cycleAdapter.getFocusPages().size();
                    if (size <= 0)
                    {
                        break;
                    }
                    // The delay is for the page being moved to. Stepping off the last page wraps
                    // to the first page, which stays for firstPageMillis; every other step lands on a later
                    // page, which stays for otherPageMillis. With 4 pages at item 203, 203 % 4 = 3, so the
                    // next page is the first one and waits firstPageMillis.
                    if (current % size != cycleAdapter.getFocusPages().size() - 1)
                    {
                        time = headerViewHolder.otherPageMillis;
                    }
                    else
                    {
                        time = headerViewHolder.firstPageMillis;
                    }
                    // The item index only grows; pages are chosen modulo the page count, as in
                    // onPageSelected, and updataHeaderFocus starts at count × 50 so there is room
                    // on both sides.
                    headerViewHolder.viewPager.setCurrentItem(current + 1);
                    // Rescheduling keeps the loop going until a touch, onPause, a hidden list or
                    // onDestroy removes the message.
                    sendMsgViewPagerMove(time);
                    break;

                default:
                    Log.w(TAG, "Unknown msg what = " + msg.what);
                    break;
            }
        };
    };

    // Builds the statistics requests sent from adStatistics; its results come back to this
    // fragment as YKADStatisticsCallback.
    private YKADStatisticsManager ykadStatisticsManager;

    // 列表广告接口回调
    private AdListener mListAdListener = new AdListener()
    {

        @Override
        public void onReceiveFailed(QuabevikBannerAd ad, int arg1)
        {
            Log.d(TAG, "onReceiveFailed list id = " + ad.getCid() + ", arg1 = " + arg1);
            // A failed slot inserts nothing into the list, unlike the focus chain, which puts a
            // server page in its place.
            mListAdIndex++;
            if (mListAdIndex < LIST_AD_COUNT)
            {
                requestListAd();
            }
            else if (articleAdapter != null)
            {
                articleAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onReceiveAd(QuabevikBannerAd ad)
        {
            Log.d(TAG, "onReceiveAd list id = " + ad.getCid());
            // Returning before the increment ends the chain for good when the adapter is gone.
            if (articleAdapter == null)
            {
                return;
            }

            // The slot picks a fixed row: slot 0 goes to 12, slot 1 to 10, slot 2 to 6 and slot 3
            // to 3.
            int position = getListAdPosition(mListAdIndex);
            articleAdapter.insertAd(ad, position);
            mListAdIndex++;
            if (mListAdIndex < LIST_AD_COUNT)
            {
                requestListAd();
            }
            else
            {
                articleAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public boolean onClickAd(String advUrl)
        {
            Log.d(TAG, "onClick list Ad, " + advUrl);
            // List ads open with no image, and the focus listener passes an empty string.
            jump2AD(advUrl, null);
            return true;
        }

        @Override
        public void onAdsImpressed()
        {
            Log.d(TAG, "onAdsImpressed");
        }

        @Override
        public void onReadyAd(QuabevikBannerAd ad)
        {
        }

        @Override
        public void onSwitchAd(QuabevikBannerAd ad)
        {
        }
    };

    // Maps a list-ad slot to the row it is inserted at; any index outside 0–3 gives row 0.
    private int getListAdPosition(int adIndex)
    {
        int position = 0;
        switch (adIndex)
        {
            case 0:
                position = 12;
                break;
            case 1:
                position = 10;
                break;
            case 2:
                position = 6;
                break;
            case 3:
                position = 3;
                break;
            default:
                break;
        }

        return position;
    }

    // Also chooses the ad height in requestListAd; only onRefresh sets it back to 0.
    private int mListAdIndex = 0;

    // Only onRefresh sets it back to 0, and doArticleFocusCallback starts the chain only while it
    // is below FOCUS_AD_COUNT.
    private int mFocusAdIndex = 0;

    // 焦点图广告
    private AdListener mFocusAdListener = new AdListener()
    {
        @Override
        public void onSwitchAd(QuabevikBannerAd arg0)
        {
            Log.d(TAG, "onSwitchAd");
        }

        @Override
        public void onReceiveFailed(QuabevikBannerAd ad, int arg1)
        {
            Log.d(TAG, "onReceiveFailed focus ad, id = " + ad.getCid() + ", arg1 = " + arg1);
            // When no server pages are left, the failed slot adds nothing, e.g. 4 slots, 2
            // failures and 1 server page give 3 pages.
            if (mPendingFocusPages.getFocusPages() != null && mPendingFocusPages.getFocusPages().size() > 0)
            {
                mYkArticleFocus.getFocusPages().add(mPendingFocusPages.getFocusPages().remove(0));
            }

            mFocusAdIndex++;
            if (mFocusAdIndex < FOCUS_AD_COUNT)
            {
                requestFocusAd();
            }
            else
            {
                updataHeaderFocus(mYkArticleFocus);
            }
        }

        @Override
        public void onReceiveAd(QuabevikBannerAd ad)
        {
            Log.d(TAG, "onReceiveAd focus ad, id = " + ad.getCid());
            FocusPage focusPage = new FocusPage();
            // Marking ad pages with the active type is what onPageSelected checks before it
            // records an impression.
            focusPage.setArticleType(ARTICLE_TYPE_ACTIVE);
            focusPage.setAd(ad);
            mYkArticleFocus.getFocusPages().add(focusPage);
            mFocusAdIndex++;
            if (mFocusAdIndex < FOCUS_AD_COUNT)
            {
                requestFocusAd();
            }
            else
            {
                updataHeaderFocus(mYkArticleFocus);
            }
        }

        @Override
        public void onReadyAd(QuabevikBannerAd ad)
        {
            Log.d(TAG, "onReadyAd");
        }

        @Override
        public boolean onClickAd(String advUrl)
        {
            Log.d(TAG, "onClickAd url = " + advUrl);
            jump2AD(advUrl, "");
            return true;
        }

        @Override
        public void onAdsImpressed()
        {
            Log.d(TAG, "onAdsImpressed, " + channelName);
        }
    };

    // mYkArticleFocus is the page list being built for the header; mPendingFocusPages holds server
    // pages not yet placed.
    private YKArticleFocus mYkArticleFocus, mPendingFocusPages;

    // The activity is stored as the Context used later for views and ads.
    @Override
    public void onAttach(Activity activity)
    {
        Log.d(TAG, "onAttach");
        super.onAttach(activity);
        context = activity;
    }

    // The whole list is built here, not in onCreateView, on BaseFragment's contentView, so the
    // list and adapter exist before any callback or lifecycle hook uses them.
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_essence);
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            channel = bundle.getString("channel");
            channelName = bundle.getString("channelname");
            mArticleType = bundle.getInt("type");
            // Only type 1 turns on the essence branch of getHeader.
            isEssence = mArticleType == 1;
        }

        // Both image heights come from the screen width, so the pager, column and ad sizes keep a
        // fixed ratio.
        mWidth = YKDeviceInfoUtil.getScreenWidth(getActivity());
        mLargeImageHeight = mWidth * 2 / 3;
        mSmallImageHeight = mWidth / 3;
        ykadStatisticsManager = new YKADStatisticsManager(getActivity());
        // Both managers report back to this fragment, which must be set before any request is
        // queued.
        ykadStatisticsManager.setYkadStatisticsCallback(this);
        ykArticleManager = new YKArticleManager(getActivity());
        ykArticleManager.setYkArticleCallback(this);

        xListView = (XListView) contentView.findViewById(R.id.xlistview_essence);
        mTvRefreshTip = (TextView) contentView.findViewById(R.id.tv_refresh_tip);
        xListView.setXListViewListener(this);
        // The header goes in before setAdapter, an order that older ListView versions require; the
        // active type gets no header.
        if (mArticleType != ARTICLE_TYPE_ACTIVE)
        {
            xListView.addHeaderView(getHeader());
        }
        xListView.setOnItemClickListener(this);
        // Scrolling pauses the adapter's work and idle resumes it, while onScroll decides if the
        // video row is on screen.
        xListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            int videoPosition;

            @Override
            public void onScrollStateChanged(AbsListView view, int state)
            {
                switch (state)
                {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        // 拉
                        articleAdapter.scrollStart();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // 触
                        articleAdapter.scrollStart();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 停
                        articleAdapter.scrollStop();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                videoPosition = articleAdapter.getVideoPosition();
                boolean above = videoPosition < firstVisibleItem;
                boolean below = videoPosition > xListView.getLastVisiblePosition();

                // A video position of 0 always counts as visible; any other position counts only
                // between the first and last visible rows.
                if ((videoPosition == 0 || (!above && !below)))
                {
                    articleAdapter.setVideoVisible(true);
                }
                else
                {
                    articleAdapter.setVideoVisible(false);
                }
            }
        });
        // The handler is passed in here, so the adapter can post to the same queue as the pager
        // tick.
        articleAdapter = new ArticleAdapter(getActivity(), handler, channel);
        articleAdapter.setOnADStatistics(this);
        articleAdapter.setArticleType(mArticleType);
        xListView.setAdapter(articleAdapter);

        // 读取缓存数据
        loadCache();
    }

    private TextView mTvRefreshTip;

    // Delays under one second become 1000 ms, e.g. a server show time of 0 s; any pending tick is
    // removed first, so there is only one.
    private void sendMsgViewPagerMove(long timeMillis)
    {
        if (timeMillis < (long) 1000)
            timeMillis = (long) 1000;
        handler.removeMessages(MSG_WHAT_VIEWPAGER_MOVE);
        handler.sendEmptyMessageDelayed(MSG_WHAT_VIEWPAGER_MOVE, timeMillis);
    }

    // The video restarts only when the fragment is both marked visible to the user and actually
    // visible; every other case resets it.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (articleAdapter != null)
        {
            if (isVisibleToUser && isVisible())
            {
                articleAdapter.restartVideoAd();
            }
            else
            {
                articleAdapter.resetVideoAd();
            }
        }
    }

    // BaseFragment's visibility hook also records listVisual, but unlike listVisual() it leaves
    // the pager tick alone.
    @Override
    public void setIsVisible(boolean isVisible)
    {
        super.setIsVisible(isVisible);
        listVisual = isVisible;

        if (articleAdapter != null)
        {
            if (isVisible)
            {
                articleAdapter.restartVideoAd();
            }
            else
            {
                articleAdapter.resetVideoAd();
            }
        }
    }

    /**
     * 读取缓存数据
     */
    @SuppressWarnings("unchecked")
    private void loadCache()
    {
        if (mArticleType == ARTICLE_TYPE_ACTIVE)
        {
            return;
        }
        SharedPreferencesUtils sPreferencesUtils = SharedPreferencesUtils.getInstance(getActivity());
        String focus = sPreferencesUtils.getValueByKeyString("focus_cache" + channel, "");
        String column = sPreferencesUtils.getValueByKeyString("topic_cache" + channel, "");
        String ad = sPreferencesUtils.getValueByKeyString("ad_cache" + channel, "");
        String articleList = sPreferencesUtils.getValueByKeyString("article_cache" + channel, "");

        // parse focus
        if (!TextUtils.isEmpty(focus))
        {
            try
            {
                JSONObject json = new JSONObject(focus);
                YKArticleFocus ykArticleFocus = new YKArticleFocus();
                ykArticleFocus.parseJson(json.toString());

                // Showing the cached focus pages also sets the pager timings and starts the tick
                // the first time.
                updataHeaderFocus(ykArticleFocus);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        // parse column
        if (!TextUtils.isEmpty(column))
        {
            try
            {
                JSONArray jsonArray = new JSONArray(column);
                YKArticleColumn ykArticleColumn = new YKArticleColumn();
                // Only the first array element is used; an empty array throws JSONException, which
                // is caught, and the header keeps no column.
                ykArticleColumn.parseJson(jsonArray.getJSONObject(0).toString());

                updataHeaderColumn(ykArticleColumn);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        // parse list
        if (!TextUtils.isEmpty(articleList))
        {
            JSONArray jsonArray;
            try
            {
                jsonArray = new JSONArray(articleList);
                ArrayList<YKArticle> ykArticles = new ArrayList<YKArticle>();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    YKArticle ykArticle = new YKArticle();
                    ykArticle = JSON.parseObject(jsonObject2.toString(), YKArticle.class);

                    ykArticles.add(ykArticle);
                }
                // Cached articles replace the adapter's list; the cached ads follow, so both are
                // set before the first refresh returns.
                articleAdapter.setObjs(ykArticles);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        // parse ad
        if (!TextUtils.isEmpty(ad))
        {
            try
            {
                ArrayList<YKArticleAD> ykArticleADs = new ArrayList<YKArticleAD>();
                JSONArray jsonArray = new JSONArray(ad);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    YKArticleAD ykArticleAD = new YKArticleAD();
                    ykArticleAD.parseJson(jsonObject2.toString());
                    ykArticleADs.add(ykArticleAD);
                }
                articleAdapter.setYkArticleADs(ykArticleADs);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

    }

    // Public entry that starts the list's auto refresh; it does nothing until onCreate has built
    // the list.
    public void refreshData()
    {
        if (xListView != null)
        {
            xListView.AutoRefresh();
        }
    }

    // Non-active lists set the ad SDK's publish id, then queue the focus and list requests with
    // ActivityManager under this fragment's tag.
    private void loadData()
    {
        if (mArticleType != ARTICLE_TYPE_ACTIVE)
        {
            QuabevikManager.setPublishID("34");
            ActivityManager.init().addTask(getTag(), ykArticleManager.requestArticleFocus(channel));
            ActivityManager.init().addTask(getTag(), ykArticleManager.requestArticleList(channel));
        }
        else
        {
            requestActiveList();
        }
    }

    // A signed-out user is sent as uid "0"; the uid is encrypted with ThreeDesUtil in CBC mode
    // before the request.
    private void requestActiveList()
    {
        String uid = "0";
        if (YKUserInfoUtil.isLogin(getActivity()))
        {
            uid = "" + YKUserInfoUtil.getUserInfo(getActivity()).getUid();
        }

        uid = ThreeDesUtil.encodeCBCToString(uid);
        ActivityManager.init().addTask(getTag(), ykArticleManager.requestActiveList(uid));
    }

    @Override
    public void doArticleFocusCallback(YKArticleFocus ykArticleFocus, YKResult ykResult)
    {
        // Server focus pages are held back in mPendingFocusPages and fed into a fresh list one at a
        // time. Each focus-ad slot becomes either the received ad or, when the ad fails, the next
        // server page. With 4 slots, 1 failure and 6 server pages, the header shows 3 ads and 1
        // server page.
        mPendingFocusPages = ykArticleFocus;
        // Show times and the total count are copied, but the page list starts empty and is filled
        // only by the ad chain.
        mYkArticleFocus = new YKArticleFocus();
        mYkArticleFocus.setShowTimeFirst(ykArticleFocus.getShowTimeFirst());
        mYkArticleFocus.setShowTimeOther(ykArticleFocus.getShowTimeOther());
        mYkArticleFocus.setTotalCount(ykArticleFocus.getTotalCount());
        mYkArticleFocus.setFocusPages(new ArrayList<FocusPage>());
        // With a channel the ad chain starts whether or not ykResult succeeded; without one, the
        // server pages are shown directly, and only on success.
        if (!TextUtils.isEmpty(channel))
        {
            mFocusAdsId = getFocusAdsId(Integer.valueOf(channel));
            if (mFocusAdIndex < FOCUS_AD_COUNT)
            {
                requestFocusAd();
            }
        }
        else if (ykResult.isSucceeded())
        {
            updataHeaderFocus(ykArticleFocus);
        }
    }

    // Stops once the slot index reaches the id count; the last two slots of four use the large
    // height, e.g. at 1080 px slots 0 and 1 are 360 px and slots 2 and 3 are 720 px.
    private void requestListAd()
    {
        if (mListAdIndex >= mListAdsId.length)
        {
            return;
        }

        int adHeight = mListAdIndex >= mListAdsId.length - 2 ? mLargeImageHeight : mSmallImageHeight;
        QuabevikBannerAd bannerAd = new QuabevikBannerAd(context, mListAdsId[mListAdIndex], mWidth, adHeight);
        bannerAd.setAdListener(mListAdListener);
    }

    // Every focus ad uses the pager's size, full width by the large height, and its result goes to
    // mFocusAdListener.
    private void requestFocusAd()
    {
        if (mFocusAdIndex >= mFocusAdsId.length)
        {
            return;
        }

        QuabevikBannerAd bannerAd = new QuabevikBannerAd(context, mFocusAdsId[mFocusAdIndex], mWidth, mLargeImageHeight, 0, true);
        bannerAd.setAdListener(mFocusAdListener);
    }

    // Returns four ad ids for each known channel, where index i is used for slot i; any other
    // channel gives null.
    private String[] getFocusAdsId(int channel)
    {
        String[] arrays = null;
        switch (channel)
        {
            case 1:
                arrays = new String[] { "133", "134", "135", "136" };
                break;
            case 2:
                arrays = new String[] { "126", "127", "128", "129" };
                break;
            case 3:
                arrays = new String[] { "572", "573", "574", "575" };
                break;
            case 6:
                arrays = new String[] { "140", "141", "142", "143" };
                break;
            case 9:
                arrays = new String[] { "565", "566", "567", "568" };
                break;
            case 12:
                arrays = new String[] { "119", "120", "121", "122" };
                break;
            case 24:
                arrays = new String[] { "623", "624", "625", "626" };
                break;
        }

        return arrays;
    }

    // Same scheme as getFocusAdsId for list ads: slot i takes element i, and unknown channels give
    // null.
    private String[] getListAdsId(int channel)
    {
        String[] arrays = null;
        switch (channel)
        {
            case 1:
                arrays = new String[] { "139", "138", "619", "137" };
                break;
            case 2:
                arrays = new String[] { "132", "131", "618", "130" };
                break;
            case 3:
                arrays = new String[] { "578", "577", "622", "576" };
                break;
            case 6:
                arrays = new String[] { "146", "145", "620", "144" };
                break;
            case 9:
                arrays = new String[] { "571", "570", "621", "569" };
                break;
            case 12:
                arrays = new String[] { "125", "124", "617", "123" };
                break;
            case 24:
                arrays = new String[] { "630", "629", "628", "627" };
                break;
        }

        return arrays;
    }

    // The column image is updated only on success, so a failure keeps the cached one.
    @Override
    public void doArticleColumnCallback(YKArticleColumn ykArticleColumn, YKResult ykResult)
    {
        if (ykResult.isSucceeded())
        {
            updataHeaderColumn(ykArticleColumn);
        }
    }

    // The ads are handed to the adapter, and each type-2 ad's video is downloaded on Wi-Fi only,
    // saved under the MD5 of its URL, so the same URL always maps to the same file name.
    @Override
    public void doArticleADCallback(ArrayList<YKArticleAD> ykArticleADs, YKResult ykResult)
    {
        if (ykResult.isSucceeded())
        {
            articleAdapter.setYkArticleADs(ykArticleADs);

            for (YKArticleAD ad : ykArticleADs)
            {
                if (ad.getOperType() == 2 && YKUtil.isWifiConnected(getActivity()))
                {
                    Log.d("DownloadUtil", "start download0");
                    String url = ad.getVideoUrl();
                    DownloadUtil.download(url, Directory.DIRECTORY_VIDEOS, MD5.getMD5(url));
                }
            }
        }
    }

    @Override
    public void doArticleListCallback(ArrayList<YKArticle> ykArticle, YKResult ykResult)
    {
        if (ykResult.isSucceeded())
        {
            // The first page replaces the list, starts the list-ad chain for the channel and shows
            // the server message as a tip; later pages are appended.
            if (ykArticleManager.isFirstPage())
            {
                articleAdapter.setObjs(ykArticle);
                if (!TextUtils.isEmpty(channel))
                {
                    mListAdsId = getListAdsId(Integer.valueOf(channel));
                    requestListAd();
                }
                String tips = (String) ykResult.getMessage();
                showRefreshTip(tips);
            }
            else
            {
                articleAdapter.addObjs(ykArticle);
            }

            if (ykArticle.size() > 0)
            {
                // The last article's ID becomes the cursor that the next page request sends, and
                // onRefresh sets it back to "0".
                YKArticle lastYkArticle = ykArticle.get(ykArticle.size() - 1);
                int id = lastYkArticle.getID();
                ykArticleManager.setPrevid(id + "");

            }

            // A page shorter than 20 is taken as the end, e.g. 15 items disable pull-to-load and
            // 20 keep it on.
            if (ykArticle.size() < 20)
            {
                xListView.setPullLoadEnable(false);
            }
            else
            {
                xListView.setPullLoadEnable(true);
            }

        }
        else
        {
            if (context != null)
            {
                // Concatenating with an empty string turns a null message into the text "null" and
                // does not throw.
                ToastUtil.showTextToast(context, ykResult.getMessage() + "");
            }
        }
        // Both spinners stop on success and on failure, so a failed request does not leave the
        // list stuck loading.
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    // Tips are shown only for channel "12" and only when they are not empty; any running animation
    // is cleared before the new text, and the view hides when the animation ends.
    private void showRefreshTip(String tips)
    {
        if (!channel.equals("12"))
        {
            return;
        }
        if (!TextUtils.isEmpty(tips))
        {
            mTvRefreshTip.setVisibility(View.VISIBLE);
            mTvRefreshTip.clearAnimation();
            mTvRefreshTip.setText(tips);
            final Animation animation = AnimationUtils.loadAnimation(context, R.anim.article_list_refresh_tip);
            animation.setAnimationListener(new Animation.AnimationListener()
            {

                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    mTvRefreshTip.setVisibility(View.GONE);
                }
            });
            mTvRefreshTip.startAnimation(animation);
        }
    }

    // Active lists go through the same paging, cursor and list-ad logic as channel lists.
    @Override
    public void doActiveListCallback(ArrayList<YKArticle> ykArticles, YKResult ykResult)
    {
        doArticleListCallback(ykArticles, ykResult);
    }

    // Empty overload required by the callback interface, and this fragment takes no action on it.
    @Override
    public void doArticleADCallback(YKResult ykResult)
    {
    }

    @Override
    public void doLoadingADCallback(YKResult ykResult)
    {
    }

    // The pager is sized to full width by the large height, and the column image to full width by
    // the small height.
    private View getHeader()
    {
        headerViewHolder = new HeaderViewHolder();
        View headerView = LinearLayout.inflate(getActivity(), R.layout.view_article_header, null);
        headerViewHolder.viewPager = (ViewPager) headerView.findViewById(R.id.viewpager_article_focus);
        headerViewHolder.linearLayout_dots = (LinearLayout) headerView.findViewById(R.id.linearlayout_article_focus_dots);
        headerViewHolder.imageView_column = (ImageView) headerView.findViewById(R.id.imageview_article_column);

        ViewGroup.LayoutParams params = headerViewHolder.viewPager.getLayoutParams();
        params.width = mWidth;
        params.height = mLargeImageHeight;
        headerViewHolder.viewPager.setLayoutParams(params);
        ViewGroup.LayoutParams cparams = headerViewHolder.imageView_column.getLayoutParams();
        cparams.width = mWidth;
        cparams.height = mSmallImageHeight;
        headerViewHolder.imageView_column.setLayoutParams(cparams);
        // Touching pauses the auto advance, and lifting or cancelling restarts it after 2 s;
        // returning false leaves the swipe to the pager.
        headerViewHolder.viewPager.setOnTouchListener(new View.OnTouchListener()
        {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent ev)
            {
                switch (ev.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        handler.removeMessages(MSG_WHAT_VIEWPAGER_MOVE);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        sendMsgViewPagerMove((long) 2000);
                        break;
                }
                return false;
            }
        });
        YKUtil.FixedSpeed(headerViewHolder.viewPager);

        LinearLayout ll_main_quick_btn = (LinearLayout) headerView.findViewById(R.id.ll_main_quick_btn);
        // The quick-button row is hidden in both branches, and its buttons get listeners only for
        // the essence list.
        if (isEssence)
        {
            ll_main_quick_btn.setVisibility(View.GONE);
            ll_main_quick_btn.findViewById(R.id.tv_shop).setOnClickListener(mOnClickListener);
            ll_main_quick_btn.findViewById(R.id.tv_active).setOnClickListener(mOnClickListener);
            ll_main_quick_btn.findViewById(R.id.tv_sign_in).setOnClickListener(mOnClickListener);
            ll_main_quick_btn.findViewById(R.id.tv_lottery).setOnClickListener(mOnClickListener);
        }
        else
        {
            ll_main_quick_btn.setVisibility(View.GONE);
        }

        return headerView;
    }

    // Shop opens with type 2 and the active list opens directly; sign-in and lottery need a login,
    // otherwise tologin runs.
    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent();

            switch (v.getId())
            {
                case R.id.tv_shop:
                    intent.setClass(getActivity(), MyYoubiActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                    break;

                case R.id.tv_sign_in:
                    if (YKUserInfoUtil.isLogin(getActivity()))
                    {
                        intent.setClass(getActivity(), SignInActivity.class);
                        startActivity(intent);
                    }
                    else
                    {
                        tologin();
                    }
                    break;
                case R.id.tv_lottery:
                    if (YKUserInfoUtil.isLogin(getActivity()))
                    {
                        intent.setClass(getActivity(), LotteryActivity.class);
                        startActivity(intent);
                    }
                    else
                    {
                        tologin();
                    }
                    break;

                case R.id.tv_active:
                    intent.setClass(getActivity(), ActiveListActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    // Shows a prompt toast and opens the login screen; the requested screen is not reopened
    // afterwards.
    private void tologin()
    {
        ToastUtil.showToast(getActivity(), "请先登录", false);
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    // Besides the video ad, this also drives the pager: showing schedules a tick in 2 s unless one
    // is queued, and hiding removes it.
    public void listVisual(boolean visual)
    {
        listVisual = visual;
        if (listVisual)
        {
            if (!handler.hasMessages(MSG_WHAT_VIEWPAGER_MOVE))
            {
                sendMsgViewPagerMove((long) 2000);
            }
            if (articleAdapter != null)
            {
                articleAdapter.restartVideoAd();
            }
        }
        else
        {
            if (handler.hasMessages(MSG_WHAT_VIEWPAGER_MOVE))
            {
                handler.removeMessages(MSG_WHAT_VIEWPAGER_MOVE);
            }
            if (articleAdapter != null)
            {
                articleAdapter.resetVideoAd();
            }
        }
    }

    // Rebuilds the dots and the pager for the given pages; it is a no-op without a header.
    private void updataHeaderFocus(final YKArticleFocus focus)
    {
        if (headerViewHolder == null)
        {
            return;
        }

        headerViewHolder.linearLayout_dots.removeAllViews();
        final ArrayList<ImageView> dots = new ArrayList<ImageView>();
        final ArrayList<FocusPage> focusPages = focus.getFocusPages();

        // One dot per page with an 8 px spacer between them, e.g. 3 pages give dot, space, dot,
        // space, dot.
        for (int i = 0; i < focusPages.size(); i++)
        {
            ImageView view = new ImageView(context);
            view.setImageResource(R.drawable.btn_dot);
            headerViewHolder.linearLayout_dots.addView(view);
            if (i != focusPages.size() - 1)
            {
                // 设置间距
                View viewSpace = new View(context);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(8, 1);
                viewSpace.setLayoutParams(params);
                headerViewHolder.linearLayout_dots.addView(viewSpace);
            }
            dots.add(view);
        }

        cycleAdapter = new CycleAdapter(getActivity(), focusPages);
        cycleAdapter.setOnPageClick(new CycleAdapter.OnPageClick()
        {
            @Override
            public void pageClick(FocusPage page)
            {
                // Click routing is tried in order: topic if transferType is 1, then image set if
                // showType is 1, then article if articleType is 1, and otherwise nothing.
                if (1 == page.getTransferType())
                {
                    jump2Topic(page.getSpecialTopicID() + "");
                }
                else if (1 == page.getShowType())
                {
                    jump2ImageSet(page.getID() + "", page.getFocusImgUrl());
                }
                else if (1 == page.getArticleType())
                {
                    jump2Information(page.getID() + "", page.getNewFocusImgUrl());
                }
            }

        });
        headerViewHolder.viewPager.setAdapter(cycleAdapter);
        headerViewHolder.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int arg0)
            {
                if (dots.size() <= 0)
                {
                    return;
                }
                // The growing item index is folded onto the page list, e.g. 203 with 4 pages is
                // page 3; the selected dot is the one disabled.
                int position = arg0 % dots.size();
                for (int i = 0; i < dots.size(); i++)
                {
                    dots.get(i).setEnabled(i != position);
                }

                // Ad statistics
                FocusPage focusPage = focusPages.get(position);
                // An impression is recorded only for ad pages while the list is visible, the
                // fragment is resumed and the app is not in the background.
                if ((ARTICLE_TYPE_ACTIVE == focusPage.getArticleType()) && listVisual && fragmentState && !BackgroundStateManager.getInstance().isBackground())
                {
                    if (focusPage.getAd() != null)
                    {
                        focusPage.getAd().impression();
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {
            }
        });
        // Starting at count × 50, e.g. 200 for 4 pages, lands on page 0 with room to move both
        // ways; with no pages it is item 0.
        headerViewHolder.viewPager.setCurrentItem(dots.size() * 50);
        // Timings are taken only while both are still 0, so a later rebuild keeps the first
        // timings and does not start a second tick.
        if (headerViewHolder.firstPageMillis == 0 && headerViewHolder.otherPageMillis == 0)
        {
            headerViewHolder.firstPageMillis = focus.getShowTimeFirst() * 1000;
            headerViewHolder.otherPageMillis = focus.getShowTimeOther() * 1000;
            sendMsgViewPagerMove(headerViewHolder.firstPageMillis);
        }
    }

    // Loads the column thumbnail asynchronously and sets it only when it is a still image; GIF
    // results leave the image unchanged.
    private void updataHeaderColumn(final YKArticleColumn ykArticleColumn)
    {
        if (headerViewHolder == null)
        {
            return;
        }

        YKImageManager.getInstance().requestImage(ykArticleColumn.getThumbnailImg(), new com.calnelor.android.portal.model.image.Callback()
        {

            @Override
            public void callback(YKImageTask task, YKMultiMediaObject mediaObject)
            {
                if (mediaObject != null && !mediaObject.isGif())
                {
                    Bitmap bitmap = ((YKMemoryImage) mediaObject).getBitmap();
                    headerViewHolder.imageView_column.setImageBitmap(bitmap);
                }
            }
        });

        headerViewHolder.imageView_column.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A topic click passes the channel name, while a column with neither type set does
                // nothing.
                if (1 == ykArticleColumn.getTransferType())
                {
                    jump2Topic(ykArticleColumn.getSpecialTopicID() + "", channelName);
                }
                else if (1 == ykArticleColumn.getArticleType())
                {
                    jump2Information(ykArticleColumn.getID() + "", ykArticleColumn.getThumbnailImg());
                }

            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Log.d(TAG, "item click, position = " + position + ", " + id);
        // The item comes from the list's own adapter, so positions count header rows; a row with
        // no data gives null and is ignored.
        YKArticle ykArticle = (YKArticle) xListView.getAdapter().getItem(position);

        if (ykArticle == null)
        {
            return;
        }

        if (ykArticle.isIsAD())
        {
            Log.d(TAG, "click ad, position = " + position);
            // An ad row carries its index into the adapter's ad list; the statistics type is "15"
            // when adShowType is 3 and "13" otherwise.
            YKArticleAD ykArticleAD = articleAdapter.getADItem(ykArticle.getADIndex());
            jump2AD(ykArticleAD.getSpreadUrl(), ykArticleAD.getImage());
            // 广告统计
            adStatistics(ykArticleAD.getID() + "", ykArticleAD.getZhhUrl(), ykArticleAD.getAdShowType() == 3 ? "15" : "13");
        }
        else
        {
            // Topics win first; the active list opens its own detail screen, and other lists pick
            // the image set for showType 1 and the article page otherwise.
            if (1 == ykArticle.getTransferType())
            {
                jump2Topic(ykArticle.getSpecialTopicID() + "");
            }
            else
            {
                if (mArticleType == ARTICLE_TYPE_ACTIVE)
                {
                    jump2ActiveInfo(ykArticle);
                }
                else
                {
                    if (ykArticle.getShowType() == 1)
                    {
                        jump2ImageSet(ykArticle.getID() + "", ykArticle.getThumbnailImg());
                    }
                    else
                    {
                        jump2Information(ykArticle.getID() + "", ykArticle.getThumbnailImg());
                    }
                }
            }

        }
    }

    private void jump2ImageSet(String aid, String image_url)
    {
        Intent intent = new Intent(getActivity(), ImageSetActivity.class);
        // aid is built from a numeric ID with "" appended, so parseInt gets digits back.
        intent.putExtra("aid", Integer.parseInt(aid));
        intent.putExtra("imageurl", image_url);
        startActivity(intent);
    }

    // Passes the whole article as an extra and opens the screen with request code 1.
    private void jump2ActiveInfo(YKArticle ykArticle)
    {
        Intent intent = new Intent(getActivity(), ActiveInfoActivity.class);
        intent.putExtra("ykArticle", ykArticle);
        startActivityForResult(intent, 1);
    }

    /**
     * 话题内容，不带频道名称
     * 
     * @param stid
     */
    private void jump2Topic(String stid)
    {
        jump2Topic(stid, null);
    }

    /**
     * 话题内容
     * 
     * @param stid
     * @param channelName
     */
    private void jump2Topic(String stid, String channelName)
    {
        Intent intent = new Intent(getActivity(), TopicActivity.class);
        intent.putExtra("stid", stid);
        // The channel name is added only for channel lists and only when it is not empty, so the
        // one-argument overload never adds it.
        if (mArticleType == ARTICLE_TYPE_CHANNEL && !TextUtils.isEmpty(channelName))
        {
            intent.putExtra("channelName", channelName);
        }
        startActivityForResult(intent, 1);
    }

    /**
     * 跳转到ADS的详情
     * 
     * @param adUrl
     */
    private void jump2AD(String adUrl, String image_url)
    {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("image_url_intent", image_url);
        intent.putExtra("detailUrl", adUrl);
        startActivity(intent);
    }

    private void jump2Information(String aid, String image_url)
    {
        Intent intent = new Intent(getActivity(), ArticleInfoActivity.class);
        intent.putExtra("image_url_intent", image_url);
        intent.putExtra("aid", aid);
        // The channel id goes under both "acate" and "channelid", and the channel name is used as
        // the title.
        intent.putExtra("acate", channel);
        intent.putExtra("title", channelName);
        intent.putExtra("channelid", channel);
        startActivityForResult(intent, 1);
    }

    // Sends one statistics request, then one more for each non-empty segment of zhhUrl split on
    // "<@y>", e.g. "a<@y><@y>b" gives requests for "a" and "b".
    @Override
    public void adStatistics(String URL_ID, String zhhUrl, String adType)
    {
        Log.d(TAG, "adStatistics");
        addTask(ykadStatisticsManager.requestArticleADStatistics(URL_ID, zhhUrl, adType));
        if (!TextUtils.isEmpty(zhhUrl))
        {
            String[] urls = zhhUrl.split("<@y>");
            for (int i = 0; i < urls.length; i++)
            {
                if (!TextUtils.isEmpty(urls[i]))
                {
                    addTask(ykadStatisticsManager.requestArticleADStatisticsUrl(urls[i]));
                }
            }
        }
    }

    // The list scrolls to the top after 100 ms; counters, cursor and page index are reset before
    // loadData, so the new callbacks start both ad chains at slot 0.
    @Override
    public void onRefresh()
    {
        if (xListView != null)
        {
            xListView.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    xListView.setSelection(0);
                }
            }, 100);
        }

        mFocusAdIndex = 0;
        mListAdIndex = 0;
        ykArticleManager.setPrevid("0");
        ykArticleManager.resetPageIndex();
        loadData();
    }

    // The page index is raised before the request, so the callback appends, and the request goes
    // to the same source as the first page.
    @Override
    public void onLoadMore()
    {
        ykArticleManager.addPageIndex();
        if (mArticleType == ARTICLE_TYPE_ACTIVE)
        {
            requestActiveList();
        }
        else
        {
            ActivityManager.init().addTask(getTag(), ykArticleManager.requestArticleList(channel));
        }
    }

    // Every time a view is created, an auto refresh starts and the data reloads; the list itself
    // was already built in onCreate.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreateView");
        xListView.AutoRefresh();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
    }

    @Override
    public void onStart()
    {
        Log.d(TAG, "onStart");
        super.onStart();
    }

    // Resuming restarts the pager tick after 2 s, and the video ad only if the list is shown.
    @Override
    public void onResume()
    {
        super.onResume();
        Log.d(TAG, "onResume");
        fragmentState = true;
        sendMsgViewPagerMove((long) 2000);
        if (listVisual)
        {
            articleAdapter.restartVideoAd();
        }
    }

    // Pausing stops the pager tick and resets the video, so nothing advances off screen.
    @Override
    public void onPause()
    {
        super.onPause();
        Log.d(TAG, "onPause");
        fragmentState = false;
        handler.removeMessages(MSG_WHAT_VIEWPAGER_MOVE);
        articleAdapter.resetVideoAd();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDestroyView()
    {
        Log.d(TAG, "onDestroyView");
        super.onDestroyView();
    }

    // Clearing every message stops delayed pager ticks and adapter refreshes from reaching views
    // after destroy.
    @Override
    public void onDestroy()
    {
        Log.d(TAG, "onDestroy");
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        Log.d(TAG, "onDetach");
        super.onDetach();
    }

    // Holds the header views and the pager timings in milliseconds, where 0 for both means the
    // timings are not set yet.
    private class HeaderViewHolder
    {
        public ViewPager viewPager;

        public LinearLayout linearLayout_dots;

        public ImageView imageView_column;

        public int firstPageMillis = 0;// 第一页时间

        public int otherPageMillis = 0;// 其他页时间
    }
}
