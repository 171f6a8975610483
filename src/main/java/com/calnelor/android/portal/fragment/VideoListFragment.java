/*
 * Shows a pull-to-refresh, paged video list whose header holds a horizontal category strip and an
 * auto-scrolling carousel of banner ads. On creation it fills the list and the categories from
 * cache, then sets the list refreshing. A refresh resets paging and carousel state, then fetches
 * the categories, the first video page and the first banner slot. Video pages arrive in
 * refreshData, which advances pageIndex, replaces or extends mVideo and, on a refresh, splices two
 * ad placeholders into the list. Banner slots are requested one at a time, and each callback posts
 * message 101 to mHandler, which moves to the next slot, shows the carousel or starts another
 * round.
 */
package com.calnelor.android.portal.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevik.main.AdListener;
import com.quabevik.main.QuabevikBannerAd;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.Retrofit.ResponseListener;
import com.calnelor.android.portal.Retrofit.RetroFactory;
import com.calnelor.android.portal.Retrofit.RetroFitUtil;
import com.calnelor.android.portal.YKApplication;
import com.calnelor.android.portal.YokaCache.GetBeanCacheTask;
import com.calnelor.android.portal.YokaCache.GetListCacheTask;
import com.calnelor.android.portal.YokaCache.SetCaheTask;
import com.calnelor.android.portal.activity.MainActivity;
import com.calnelor.android.portal.activity.WebActivity;
import com.calnelor.android.portal.adapter.FocusAdPagerAdapter;
import com.calnelor.android.portal.adapter.VideoFragmentListAdapter;
import com.calnelor.android.portal.adapter.VideoTypeAdapter;
import com.calnelor.android.portal.fragment.base.BaseFragment;
import com.calnelor.android.portal.irecycleview.IRecyclerView;
import com.calnelor.android.portal.irecycleview.OnLoadMoreListener;
import com.calnelor.android.portal.irecycleview.OnRefreshListener;
import com.calnelor.android.portal.irecycleview.footer.LoadMoreFooterView;
import com.calnelor.android.portal.model.data.VideoBean;
import com.calnelor.android.portal.model.data.VideoType;
import com.calnelor.android.portal.utils.LogUtil;
import com.calnelor.android.portal.utils.ToastUtil;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;
import com.calnelor.android.portal.widget.AdLinearLayout;
import com.calnelor.android.portal.widget.InfiniteViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, AdListener, VideoTypeAdapter.VideoTypeItemClickLisenter, InfiniteViewPager.OnViewVisibilityChanedListener, AdLinearLayout.OnViewVisibilityChanedListener {


    private IRecyclerView iRecyclerView;
    private VideoFragmentListAdapter adapter;
    private LoadMoreFooterView loadMoreFooterView;
    private LinearLayout headerView;
    private LinearLayout mLine;
    FrameLayout topAdLayout;
    LinearLayout.LayoutParams lparams;
    private InfiniteViewPager mPager;
    private RecyclerView top_video_type_recycle;
    VideoTypeAdapter videoTypeAdapter;
    LinearLayoutManager linearLayoutManager;
    private Context mContext;
    /**
     * Index of the header dot currently enabled, in the range 0 to realSize - 1.
     */
    private int mLastPosition = 0;
    private FocusAdPagerAdapter adAdapter;
    /**
     * Index into YKApplication.DujiaTopAds of the banner slot being requested.
     */
    private int adCurrentIndex = 0;
    /**
     * True until a whole round of slots has ended with too few ads and another round has been
     * started.
     */
    private boolean isFirstLoop = true;
    /**
     * Number of ads collected in the first round. It sets the dot count and the modulo used to map
     * carousel pages to dots, even when later rounds add more ads.
     */
    private int realSize = 0;
    /**
     * Size of focusAds when the current repeated round began. It is used to tell whether that
     * round added anything.
     */
    private int loopStartSize = 0;
    private List<QuabevikBannerAd> focusAds = new ArrayList<>();
    /**
     * The banner request in flight. Callbacks from any other banner object are ignored.
     */
    private QuabevikBannerAd mFocusBannerAd;
    List<VideoType> videoTypes;

    private String interfaceId = "268";
    private String SpecialTopicId = "0";
    /**
     * The next page to request. It starts at 1, goes back to 1 on refresh or category change, and
     * grows by one after each successful page.
     */
    private int pageIndex = 1;
    private int pagesize = 20;
    /**
     * The full list currently bound to the adapter, including inserted ad placeholders. It stays
     * null until the first network page arrives, because cached data goes to the adapter without
     * being stored here.
     */
    private VideoBean mVideo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the lookups below, which read contentView.
        setContentView(R.layout.fragment_video_list_layout);

        mContext = getActivity();
        iRecyclerView = (IRecyclerView) contentView.findViewById(R.id.recyclerView);
        loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        iRecyclerView.setLayoutManager(linearLayoutManager);
        iRecyclerView.setOnRefreshListener(this);
        iRecyclerView.setOnLoadMoreListener(this);
        adapter = new VideoFragmentListAdapter(mContext);
        adapter.setViewVisibilityListener(this);
        iRecyclerView.setIAdapter(adapter);

        // The header must exist before the cache callbacks run, because getTypeDataCache calls
        // refresh on videoTypeAdapter, which addHeaderView creates.
        addHeaderView();
        getDataCache();
        getTypeDataCache();
        // Posting delays the refresh spinner until the list view has been queued for layout.
        iRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                /**开始自动刷新*/
                iRecyclerView.setRefreshing(true);
            }
        });
    }

    /**
     * With no network it only shows a toast and returns. The refresh spinner and the load-more
     * footer are then left as the caller set them.
     */
    private void getVideoList(final boolean isRefresh) {
        /**无网络*/
        if (!YKUtil.isNetworkConnected(mContext)) {
            ToastUtil.showTextToast(mContext, getString(R.string.no_network_tips));
            return;
        }

        // The request uses the current SpecialTopicId, pageIndex and pagesize, so those must be
        // set before this call.
        RetroFitUtil<VideoBean> retroFitUtil = new RetroFitUtil<VideoBean>(mContext, RetroFactory.getIstance()
                .getStringService()
                .getVideo(RetroFactory.getHeaderMap(mContext, "268"), SpecialTopicId, pageIndex, pagesize));

        retroFitUtil.request(new ResponseListener<VideoBean>() {
            @Override
            public void onSuccess(VideoBean newsBean) {
                refreshData(isRefresh, newsBean);
                // Ad placeholders go in only on a refresh, after refreshData has replaced mVideo,
                // so each fresh list gets exactly two of them.
                if (isRefresh) {
                    insertAd();
                }
            }

            @Override
            public void onFail() {
                // On failure both loading indicators are cleared, and pageIndex stays unchanged so
                // the same page can be requested again.
                iRecyclerView.setRefreshing(false);
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            }
        });

    }

    private void initData(boolean isRefresh) {

        // Load-more fetches only the next video page. A refresh also restarts the carousel from
        // the first banner slot.
        getVideoList(isRefresh);
        if (isRefresh)
            initFocusAd();
    }

    private void insertAd() {
        //在第2条和第4条视频后插入广告，视频不够时插在末尾
        insertAd(YKApplication.DujiaVideoAds[0], getArticlePosition(2));
        // The second position is computed after the first insert, and getArticlePosition skips ad
        // rows when counting. With five videos, the first placeholder lands at index 2, and the
        // second lands at index 5, after the fourth video.
        insertAd(YKApplication.DujiaVideoAds[1], getArticlePosition(4));
    }

    /**
     * A placeholder is a data bean with type 1 and the slot id in adId, which is how the list
     * tells ad rows apart from video rows. mVideo must be non-null.
     */
    private void insertAd(String channelid, int index) {
        VideoBean.DataBean videoInfo = new VideoBean.DataBean();
        videoInfo.adId = channelid;
        videoInfo.type = 1;
        mVideo.getData().add(index, videoInfo);
    }

    /**
     * Returns the list index just after the first index non-ad rows, or the list size if there are
     * fewer. For [v, v, A, v] with index 4, the count only reaches 3, so it returns 4 and the ad
     * is appended.
     */
    private int getArticlePosition(int index) {
        int currPos = 0;
        int groupMax = mVideo.getData().size();
        for (int i = 0; i < mVideo.getData().size(); i++) {
            VideoBean.DataBean tmpBean = (VideoBean.DataBean) mVideo.getData().get(i);
            // The check comes before the count is increased, so the returned slot follows exactly
            // index videos and precedes the next one.
            if (currPos == index) {
                groupMax = i;
                break;
            }

            if (tmpBean.type != 1) {
                currPos++;
            }
        }

        return groupMax;
    }

    /**
     * An empty or failed response leaves the current categories and their cache unchanged.
     */
    private void getVideoTypeList() {
        /**有网络时请求，否则读取缓存*/
        if (YKUtil.isNetworkConnected(mContext)) {
            RetroFitUtil<List<VideoType>> retroFitUtil = new RetroFitUtil<List<VideoType>>(mContext, RetroFactory.getIstance()
                    .getStringService()
                    .getVideoTypeList(RetroFactory.getHeaderMap(mContext, "267")));

            retroFitUtil.request(new ResponseListener<List<VideoType>>() {
                @Override
                public void onSuccess(List<VideoType> videoTypeListl) {
                    if (videoTypeListl != null && videoTypeListl.size() > 0) {
                        // An existing list is refilled in place rather than replaced, so anything
                        // holding that same list object sees the new entries.
                        if (videoTypes != null) {
                            videoTypes.clear();
                            videoTypes.addAll(videoTypeListl);
                        } else {
                            videoTypes = videoTypeListl;
                        }
                        videoTypeAdapter.refresh(videoTypes);
                        // The received list is written to the cache under the same key that
                        // getTypeDataCache reads.
                        new SetCaheTask(videoTypeListl, "267").execute(new String[0]);
                    }
                }

                @Override
                public void onFail() {

                }
            });
        } else
            getDataCache();

    }

    /**
     * Every successful page advances pageIndex, including a refresh, so the page after a refresh
     * is page 2.
     */
    private void refreshData(final boolean isRefresh, final VideoBean newData) {
        pageIndex++;
        Handler handler = new Handler();
        // The load-more footer is hidden one second after every response, whether or not the list
        // grew.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            }
        }, 1000);

        if (isRefresh) {
            iRecyclerView.setRefreshing(false);
            // Clearing the footer container removes any earlier "no more content" footer, so
            // addFooter can add it again.
            iRecyclerView.getFooterContainer().removeAllViews();
            mVideo = newData;
            //只缓存默认分类的数据
            if (SpecialTopicId.equals("0")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new SetCaheTask(newData, interfaceId).execute(new String[0]);
                    }
                }, 1000);
            }
        } else if (mVideo == null) {
            // A load-more that arrives while mVideo is still null, for example after only cached
            // data was shown, starts the list instead of appending to it.
            mVideo = newData;
        } else {
            mVideo.getData().addAll(newData.getData());
        }

        // An empty page marks the end of the list. The same check also fires on a refresh that
        // returns nothing.
        if (newData.getData().size() == 0) {
            addFooter();
        }
        adapter.refresh(mVideo);
    }

    /**
     * Cached data is shown without being stored in mVideo, so later ad inserts and appends never
     * touch it.
     */
    private void getDataCache() {
        new GetBeanCacheTask<VideoBean>(interfaceId, VideoBean.class, new GetBeanCacheTask.BeanCacheListener<VideoBean>() {
            @Override
            public void Result(VideoBean files) {
                if (files != null) {
                    adapter.refresh(files);
                    adapter.notifyDataSetChanged();
                }
            }
        }).execute();
    }
    private void getTypeDataCache() {
        new GetListCacheTask<VideoType>("267",VideoType.class, new GetListCacheTask.ListCacheListener<VideoType>() {
            @Override
            public void Result(List<VideoType> files) {
                if (files != null) {
                    // Unlike the network path, this replaces the videoTypes reference with the
                    // cached list.
                    videoTypes = files;
                    videoTypeAdapter.refresh(videoTypes);
                }
            }
        }).execute();
    }


    /**
     * Handles message 101, which each focus banner success or failure posts. While slots remain,
     * it requests the next one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 101:

                    adCurrentIndex += 1;
                    if (adCurrentIndex < YKApplication.DujiaTopAds.length)
                        initFocusAd();
                    else {
                        // After the last slot: no ads hides the header, and three or more ads
                        // (size * 2 >= 5) shows them. With one or two ads, the slots are requested
                        // again. For example, 2 ads in the first round set realSize to 2; a second
                        // round that adds 2 more gives 4, which is shown with 2 dots.
                        if (focusAds.size() == 0 || focusAds.size() * 2 >= 5) {
                            if (isFirstLoop) {
                                realSize = focusAds.size();
                            }
                            updateFocus();
                        } else if (!isFirstLoop && focusAds.size() == loopStartSize) {
                            // A whole repeated round added nothing, so the ads held so far are
                            // shown.
                            updateFocus();
                        } else {
                            // realSize is frozen at the first round's count, so the dots and the
                            // page-to-dot modulo keep that count as repeats are appended.
                            if (isFirstLoop) {
                                realSize = focusAds.size();
                                isFirstLoop = false;
                            }
                            // Recording the size at the start of this round lets the next pass
                            // stop once a full round brings nothing new.
                            loopStartSize = focusAds.size();
                            adCurrentIndex = 0;
                            initFocusAd();
                        }

                    }
                    break;
            }
        }
    };

    /**
     * Without network the cached list is shown again, and the current pageIndex and mVideo are
     * kept.
     */
    @Override
    public void onRefresh() {
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        if (YKUtil.isNetworkConnected(mContext)) {
            // Clearing mVideo and pageIndex here means the refresh response replaces the list and
            // requests page 1.
            mVideo = null;
            pageIndex = 1;
            // Pending carousel messages and collected ads are dropped before a new slot round
            // starts, so an old round cannot continue into the new one.
            refreshHead();
            getVideoTypeList();
            initData(true);
        } else {
            iRecyclerView.setRefreshing(false);
            ToastUtil.showTextToast(mContext, getString(R.string.no_network_tips));
            getDataCache();
        }
    }

    @Override
    public void onLoadMore() {
        // No load-more while the footer reports it cannot load, or while the adapter is empty.
        if (!loadMoreFooterView.canLoadMore() || adapter.getItemCount() <= 0) {
            return;
        }

        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);

        /**有网络则请求，否则提示无网络*/
        if (YKUtil.isNetworkConnected(mContext)) {
            initData(false);
        } else {
            // Posting the reset lets the LOADING status set just above take effect before it is
            // hidden again.
            iRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                }
            });
            Toast.makeText(getActivity(), R.string.no_network_tips, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds a "no more content" footer at most once, checking whether the footer container already
     * has a child.
     */
    private void addFooter() {
        TextView textView = new TextView(mContext);

        textView.setText("没有更多内容");
        textView.setTextSize(11);
        textView.setTextColor(getResources().getColor(R.color._403f3f));
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 20, 10, 20);
        textView.setLayoutParams(layoutParams);
        if (iRecyclerView.getFooterContainer().getChildAt(0) == null) {
            iRecyclerView.addFooterView(textView);
        }

    }

    /**
     * The header is inflated with no parent and attached to the list at the end, after the pager
     * size, listeners and category strip are in place.
     */
    private void addHeaderView() {
        headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.focus_header_view_layout, null);
        mPager = (InfiniteViewPager) headerView.findViewById(R.id.focus_viewpager);
        mPager.setViewVisibilityListener(this);
        topAdLayout = (FrameLayout) headerView.findViewById(R.id.topfocus_layout);
        top_video_type_recycle = (RecyclerView) headerView.findViewById(R.id.top_video_type_recycle);
        top_video_type_recycle.setFocusableInTouchMode(false);
        // 轮播图广告默认隐藏
        topAdLayout.setVisibility(View.GONE);
        // The category strip always shows, even while videoTypes is still null.
        top_video_type_recycle.setVisibility(View.VISIBLE);
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        top_video_type_recycle.setLayoutManager(linearLayoutManager);
        videoTypeAdapter = new VideoTypeAdapter(videoTypes, mContext);
        videoTypeAdapter.setLisenter(this);
        top_video_type_recycle.setAdapter(videoTypeAdapter);

        // 设置广告条的尺寸
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                YKDeviceInfoUtil.getScreenWidth(mContext), YKDeviceInfoUtil.getScreenWidth(mContext) / 5 * 4);
        // The carousel height is 4/5 of the screen width, using integer division: a width of 1080
        // gives 1080 / 5 * 4 = 864. initFocusAd requests banners at the same size.
        mPager.setLayoutParams(params);
        mLine = (LinearLayout) headerView.findViewById(R.id.point_group);
        mPager.addOnPageChangeListener(mListener);
        // The carousel stays stopped until updateFocus has ads to show.
        mPager.stop();
        iRecyclerView.addHeaderView(headerView);
    }

    /**
     * Creates one dot per first-round ad, with only dot 0 enabled, and resets mLastPosition to
     * match. All dots share the single lparams created on first use.
     */
    private void initHeaderPoint(int realSize) {
        mLine.removeAllViews();
        mLastPosition = 0;
        for (int i = 0; i < realSize; i++) {
            ImageView point = new ImageView(mContext);
            if (lparams == null) {
                lparams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lparams.setMargins(10, 0, 10, 10);
            }
            point.setLayoutParams(lparams);
            point.setScaleType(ImageView.ScaleType.CENTER_CROP);
            point.setBackgroundResource(R.drawable.point_selector);

            if (i == 0) {
                point.setEnabled(true);
            } else {
                point.setEnabled(false);
            }
            mLine.addView(point);
        }
    }

    private ViewPager.OnPageChangeListener mListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // The carousel pages repeat, so the position is reduced modulo realSize: with realSize
            // 2, page 41 maps to dot 1.
            int newPosition = position % realSize;
            ImageView imageView = (ImageView) mLine.getChildAt(newPosition);

            imageView.setLayoutParams(lparams);
            imageView.setEnabled(true);
            // The previous dot is switched off only if it differs from the new one, so
            // re-selecting the same dot leaves it enabled.
            if (mLastPosition != newPosition) {
                imageView = (ImageView) mLine.getChildAt(mLastPosition);
                imageView.setLayoutParams(lparams);
                imageView.setEnabled(false);
            }
            mLastPosition = newPosition;

            // An exposure is reported only while this fragment is visible to the user.
            if (adAdapter != null && getUserVisibleHint())
                adAdapter.adExposure(newPosition);
        }


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * realSize and loopStartSize are not reset here, because the handler sets them again before
     * they are read.
     */
    private void refreshHead() {
        mHandler.removeMessages(101);
        focusAds.clear();
        adCurrentIndex = 0;
        isFirstLoop = true;
    }

    private void updateFocus() {
        // With no ads, the header area is hidden and the carousel is stopped.
        if (focusAds.size() == 0) {
            mPager.stop();
            topAdLayout.setVisibility(View.GONE);
            return;
        }

        topAdLayout.setVisibility(View.VISIBLE);
        // A new adapter is built each time, over all collected ads, including repeats from later
        // rounds.
        adAdapter = new FocusAdPagerAdapter(mContext, focusAds);
        initHeaderPoint(realSize);
        mPager.setAdapter(adAdapter);
        // Starting at size * 10 leaves many pages on both sides for swiping. For example, 4 ads
        // start at page 40, which is dot 0 when realSize is 2.
        mPager.setCurrentItem(focusAds.size() * 10, false);
        adapter.notifyDataSetChanged();
        // Auto-scrolling starts only if the fragment is visible. Otherwise the visibility
        // callbacks start it later.
        if (getUserVisibleHint())
            mPager.start();

    }

    /**
     * Requests the banner for the current slot and makes it the only one whose callbacks count.
     * The callbacks then drive the handler.
     */
    private void initFocusAd() {
        String slotId = YKApplication.DujiaTopAds[adCurrentIndex];
        mFocusBannerAd = new QuabevikBannerAd(mContext, slotId, YKDeviceInfoUtil.getScreenWidth(mContext), YKDeviceInfoUtil.getScreenWidth(mContext) / 5 * 4, 0, true);
        mFocusBannerAd.setAdListener(this);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The carousel restarts and an impression is reported only when the fragment is visible,
        // the bottom sheet is hidden and the carousel reports itself visible. Any other change of
        // hint stops it.
        if (isVisibleToUser && !MainActivity.bottomSheetBehaviorisVisible) {
            checkAd();
            if (mPager != null && mPager.isVisiable) {
                if (adAdapter != null)
                    adAdapter.adExposure(mLastPosition);
                if (mPager != null) mPager.start();
            }
        } else if (mPager != null) {
            mPager.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the visibility check from setUserVisibleHint, because resuming does not change
        // the hint.
        if (getUserVisibleHint() && !MainActivity.bottomSheetBehaviorisVisible) {
            checkAd();
            if (mPager != null && mPager.isVisiable) {
                if (adAdapter != null)
                    adAdapter.adExposure(mLastPosition);
                if (mPager != null) mPager.start();
            }
        }
    }

    /**
     * Treats an ad view as on screen when its vertical screen position is not 0, and then reports
     * an impression through its parent AdLinearLayout.
     */
    public void checkAd() {
        if (adapter != null) {
            Iterator<String> iterator = adapter.mAdMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                int[] location = new int[2];
                adapter.mAdMap.get(key).getLocationOnScreen(location);

                //View在屏幕上
                if (location[1] != 0) {
                    AdLinearLayout adLinearLayout = (AdLinearLayout) adapter.mAdMap.get(key).getParent();
                    if (adLinearLayout != null)
                        adLinearLayout.impressionAd();
                }

                LogUtil.showLog(key + " = " + location[0] + "  " + location[1] + "   " + adapter.mAdMap.get(key).getVisibility());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Auto-scroll stops whenever the fragment pauses. onResume restarts it under its
        // visibility checks.
        if (mPager != null)
            mPager.stop();
    }

    @Override
    public void onAdsImpressed() {

    }

    @Override
    public void onReceiveFailed(QuabevikBannerAd ad, int errorCode) {
        // Only the latest focus banner advances the slot round. Callbacks from earlier banners, or
        // from others after a refresh, are dropped.
        if (ad != mFocusBannerAd) {
            return;
        }
        mHandler.sendEmptyMessage(101);
    }

    @Override
    public void onReceiveAd(QuabevikBannerAd ad) {
        if (ad != mFocusBannerAd) {
            return;
        }
        // The ad is stored before the message is posted, so the handler sees the new count.
        focusAds.add(ad);
        mHandler.sendEmptyMessage(101);
    }

    @Override
    public boolean onClickAd(String url) {
        Intent intent1 = new Intent(mContext, WebActivity.class);
        intent1.putExtra("image_url_intent", "");
        intent1.putExtra("detailUrl", url);
        mContext.startActivity(intent1);
        // The click is handled by opening the ad's URL in WebActivity.
        return false;
    }

    @Override
    public void onReadyAd(QuabevikBannerAd ad) {

    }

    @Override
    public void onSwitchAd(QuabevikBannerAd ad) {

    }

    @Override
    public void OnItemClick(int position) {
        if (videoTypes != null && videoTypes.size() >= position) {
            VideoType videoType = videoTypes.get(position);
            if (videoType != null) {
                // Selecting a category restarts paging under that category's id, and the fetch
                // runs as a refresh, so the list is replaced and gets fresh ad placeholders. Only
                // category "0" is cached.
                pageIndex=1;
                SpecialTopicId = String.valueOf(videoType.getId());
                getVideoList(true);
                videoTypeAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onVisibily(int viseble) {
        // Called when the carousel's own visibility changes: it scrolls only if it is visible, the
        // fragment is visible and the bottom sheet is hidden.
        if (viseble == View.VISIBLE && getUserVisibleHint() && !MainActivity.bottomSheetBehaviorisVisible) {
            mPager.start();
            if (adAdapter != null && getUserVisibleHint())
                adAdapter.adExposure(mLastPosition);
        } else {
            mPager.stop();
        }
    }

    @Override
    public void onBottomSheetBehaviorChanged(boolean isVisible) {
        super.onBottomSheetBehaviorChanged(isVisible);
        // An open bottom sheet always stops the carousel. Closing it resumes the carousel and
        // reports impressions only while the app is not in the background.
        if (isVisible) {
            if (mPager != null)
                mPager.stop();
        } else {
            if (!MainActivity.isBackground) {
                if (mPager != null && mPager.isVisiable) {
                    mPager.start();
                    if (adAdapter != null)
                        adAdapter.adExposure(mLastPosition);
                }
                checkAd();
            }
        }
    }

    @Override
    public void onAdVisibily(boolean isVisble, AdLinearLayout adLinearLayout) {
        // A single ad row's impression counts only when that row is visible, the fragment is
        // visible and the bottom sheet is hidden.
        if (getUserVisibleHint() && !MainActivity.bottomSheetBehaviorisVisible && isVisble) {
            adLinearLayout.impressionAd();
        }
    }
}
