/*
 * Shows an image-collection feed in a two-column staggered grid with a header carousel of banner
 * ads, and keeps both in step with network state and visibility. On create, page 1 is read from
 * the cache and then a refresh is posted. Refresh and load-more go through initData, which fetches
 * a page, replaces or appends the adapter list, and caches page 1; when offline, it falls back to
 * that cache for page 1. Ads are requested one space id at a time from
 * YKApplication.ImageSetTopAds, and each ad callback sends message 101 so the handler can try the
 * next space or build the carousel. Autoplay is started and stopped from setUserVisibleHint,
 * onResume, onPause, the pager's visibility callback and the bottom-sheet callback, and an ad
 * exposure is recorded each time autoplay restarts.
 */
package com.calnelor.android.portal.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quabevik.main.AdListener;
import com.quabevik.main.QuabevikBannerAd;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.Retrofit.ResponseListener;
import com.calnelor.android.portal.Retrofit.RetroFactory;
import com.calnelor.android.portal.Retrofit.RetroFitUtil;
import com.calnelor.android.portal.YKApplication;
import com.calnelor.android.portal.YokaCache.GetBeanCacheTask;
import com.calnelor.android.portal.YokaCache.SetCaheTask;
import com.calnelor.android.portal.activity.MainActivity;
import com.calnelor.android.portal.activity.WebActivity;
import com.calnelor.android.portal.adapter.FocusAdPagerAdapter;
import com.calnelor.android.portal.adapter.ImageCollectionAdapter;
import com.calnelor.android.portal.irecycleview.IRecyclerView;
import com.calnelor.android.portal.irecycleview.OnLoadMoreListener;
import com.calnelor.android.portal.irecycleview.OnRefreshListener;
import com.calnelor.android.portal.irecycleview.SpaceItemDecoration;
import com.calnelor.android.portal.irecycleview.footer.LoadMoreFooterView;
import com.calnelor.android.portal.model.data.YKImageCollectionInfo;
import com.calnelor.android.portal.utils.LogUtil;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;
import com.calnelor.android.portal.widget.InfiniteViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：图集
 */
public class ImageCollectionFragment extends BaseFragment implements OnLoadMoreListener,
        OnRefreshListener, AdListener, InfiniteViewPager.OnViewVisibilityChanedListener {
    int page = 1;
    IRecyclerView iRecyclerView;
    private LoadMoreFooterView loadMoreFooterView;
    ImageCollectionAdapter mAdapter;
    Context mContext;
    /**
     * Kept as a double so that the division in getPage is floating-point; it is cast to int when
     * it is sent as the request size of 20.
     */
    double pageSize = 20;
    private LinearLayout headerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Derives the next page from the loaded count as ceil(count / 20) + 1, so 40 items give page 3
     * and 45 items give ceil(2.25) + 1 = 4.
     */
    private int getPage() {
        return (int) (Math.ceil(mAdapter.getItemCount() / pageSize) + 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_imagecollection);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        windowWidth = wm.getDefaultDisplay().getWidth();
        // initView must run first, because addHeaderView adds to iRecyclerView and getDataCache
        // fills mAdapter, and both are created there.
        initView();
        addHeaderView();
        getDataCache();
        // Posting defers the refreshing state to the view's message queue, so it runs after
        // onCreate has returned.
        iRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                iRecyclerView.setRefreshing(true);
            }
        });
    }

    /**
     * Reads the page-1 snapshot stored under the same key that initData writes, so old content
     * shows before the network answers; a null snapshot leaves the list untouched.
     */
    private void getDataCache() {
        new GetBeanCacheTask<YKImageCollectionInfo>("263", YKImageCollectionInfo.class, new GetBeanCacheTask.BeanCacheListener<YKImageCollectionInfo>() {
            @Override
            public void Result(YKImageCollectionInfo bean) {
                if (bean != null) {
                    mAdapter.setList(bean.getPicModelList());
                    mAdapter.notifyDataSetChanged();
                }
            }
        }).execute();
    }

    /**
     * index 1 is a full refresh. It is the only page that restarts ad collection from the first
     * space and the only page written to or read from the cache.
     */
    private void initData(final int index) {
        if (YKUtil.isNetworkConnected(getActivity())) {
            if (index == 1) {
                //下拉刷新, 需要重新加载广告
                mHandler.removeMessages(101);
                focusAds.clear();
                adCurrentIndex = 0;
                initFocusAd();
            }

            new RetroFitUtil<YKImageCollectionInfo>(getContext(),
                    RetroFactory.getIstance().getStringService().getImageCollection(
                            RetroFactory.getHeaderMap(getActivity(),
                                    "263"),
                            index,
                            (int) pageSize))
                    .request(new ResponseListener<YKImageCollectionInfo>() {
                        @Override
                        public void onSuccess(YKImageCollectionInfo model) {
                            // A total count of zero or less leaves the list as it was; only the
                            // footer and spinner are reset.
                            if (model.getTotalCount() > 0) {
                                if (index == 1) {
                                    mAdapter.setList(model.getPicModelList());
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // Later pages are appended to the adapter's existing list,
                                    // which is why onLoadMore allows only one request in flight.
                                    mAdapter.getList().addAll(model.getPicModelList());
                                    mAdapter.notifyDataSetChanged();
                                }
                                //第一页缓存
                                if (index == 1) {
                                    new SetCaheTask(model, "263").execute();
                                }
                            }

                            // The spinner stops at once, but the footer stays LOADING for another
                            // second, and onLoadMore refuses to start a new page while that status
                            // lasts.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                                }
                            }, 1000);
                            iRecyclerView.setRefreshing(false);
                        }

                        @Override
                        public void onFail() {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                                }
                            }, 1000);
                            iRecyclerView.setRefreshing(false);
                        }
                    });
        } else {
            // Offline, only a refresh falls back to the cache; a load-more request does nothing
            // here.
            if (index == 1) {
                new GetBeanCacheTask<YKImageCollectionInfo>("263", YKImageCollectionInfo.class, new GetBeanCacheTask.BeanCacheListener<YKImageCollectionInfo>() {
                    @Override
                    public void Result(YKImageCollectionInfo bean) {
                        if (bean != null) {
                            mAdapter.setList(bean.getPicModelList());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }).execute();
            }
        }

    }

    private void initView() {
        iRecyclerView = (IRecyclerView) contentView.findViewById(R.id.recyclerView);
        loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE keeps the layout manager from moving items between the two columns to
        // fill gaps.
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        iRecyclerView.setLayoutManager(manager);
        iRecyclerView.addItemDecoration(new SpaceItemDecoration(2, YKUtil.dip2px(mContext, 10)));
        iRecyclerView.setOnLoadMoreListener(this);
        iRecyclerView.setOnRefreshListener(this);
        // The adapter starts with a null list, which getDataCache or initData replaces later.
        mAdapter = new ImageCollectionAdapter(null, mContext);
        iRecyclerView.setIAdapter(mAdapter);
    }

    @Override
    public void onRefresh() {
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        if (!YKUtil.isNetworkConnected(getContext())) {
            Toast.makeText(getContext(), getString(R.string.no_network_tips), Toast.LENGTH_SHORT).show();
            iRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    iRecyclerView.setRefreshing(false);
                }
            });
        } else {
            refreshHead();
            initData(1);
        }
    }

    @Override
    public void onLoadMore() {
        if (!YKUtil.isNetworkConnected(getContext())) {
            Toast.makeText(getContext(), getString(R.string.no_network_tips), Toast.LENGTH_SHORT).show();
            iRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    iRecyclerView.setRefreshing(false);
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                }
            });
        } else {
            // All three checks must pass: the footer allows more, something is already loaded so
            // getPage has a real count, and no request is in flight. Setting LOADING before the
            // request makes repeated scroll callbacks skip until initData's delayed reset.
            if ((loadMoreFooterView.canLoadMore()) &&
                    (mAdapter.getItemCount() > 0) &&
                    (loadMoreFooterView.getStatus() != LoadMoreFooterView.Status.LOADING)) {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                initData(getPage());
            }
        }
    }


    //头部
    private InfiniteViewPager mPager;
    private QuabevikBannerAd mFocusBannerAd;
    private LinearLayout mLine;
    private FocusAdPagerAdapter adAdapter;
    LinearLayout.LayoutParams lparams;
    LinearLayout.LayoutParams nparams;
    private int mLastPosition = 0;
    int windowWidth;
    private int adCurrentIndex = 0;
    /**
     * Bound to the looper of the thread that constructs the fragment. Each 101 tries the next
     * space id. After the last one, the carousel is built if nothing was found or at least three
     * ads were collected (size * 2 >= 5). With one or two ads, the spaces are tried again until a
     * pass adds nothing. Example: a first pass gives 2, so realSize becomes 2 and a second pass
     * starts; if it adds 2, then 4 * 2 >= 5 and four pages are shown with two dots.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    adCurrentIndex++;
                    if (adCurrentIndex < YKApplication.ImageSetTopAds.length) {
                        initFocusAd();
                    } else {
                        if (focusAds.size() == 0 || focusAds.size() * 2 >= 5) {
                            updateFocus();
                        } else if (!isFirstLoop && focusAds.size() == loopStartSize) {
                            // A whole repeated pass added nothing, so the ads collected so far
                            // are shown.
                            updateFocus();
                        } else {
                            // realSize keeps only the first pass's count. Later passes request the
                            // same spaces again, and their pages fold onto those first dots.
                            if (isFirstLoop) {
                                realSize = focusAds.size();
                                isFirstLoop = false;
                            }
                            loopStartSize = focusAds.size();
                            adCurrentIndex = 0;
                            initFocusAd();
                        }
                    }
                    break;
            }
        }
    };

    private void addHeaderView(){
        headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.focus_header_view_layout,null);
        iRecyclerView.addHeaderView(headerView);
        //焦点轮播
        mPager = (InfiniteViewPager) headerView.findViewById(R.id.focus_viewpager);
        mPager.setViewVisibilityListener(this);
        // Integer division comes first, so a 1080 px screen gives 216 * 4 = 864 px, the same
        // height requested for each banner in initFocusAd.
        int h = YKDeviceInfoUtil.getScreenWidth(mContext) / 5 * 4;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(YKDeviceInfoUtil.getScreenWidth(mContext), h);
        mPager.setLayoutParams(params);
        mLine = (LinearLayout) headerView.findViewById(R.id.point_group);
        mPager.addOnPageChangeListener(mListener);
        // Autoplay stays off until updateFocus or a visibility callback starts it.
        mPager.stop();
    }

    /**
     * Builds one dot per first-pass ad with the first dot enabled, and resets mLastPosition so
     * onPageSelected disables the right dot. The shared lparams is built once and reused.
     */
    private void initHeaderPoint(int length) {
        mLine.removeAllViews();
        mLastPosition = 0;
        for (int i = 0; i < length; i++) {
            ImageView iv = new ImageView(mContext);
            if (lparams == null) {
                lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lparams.setMargins(10, 0, 10, 10);
            }
            iv.setLayoutParams(lparams);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setBackgroundResource(R.drawable.point_selector);
            if (i == 0) {
                iv.setEnabled(true);
            } else {
                iv.setEnabled(false);
            }
            mLine.addView(iv);
        }
    }

    private ViewPager.OnPageChangeListener mListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Pages repeat beyond realSize, so the position is folded onto a dot; with realSize 2,
            // page 41 maps to dot 1. The exposure index uses the same folded value.
            int index = position % realSize;
            ImageView iv = (ImageView) mLine.getChildAt(index);
            iv.setLayoutParams(lparams);
            iv.setEnabled(true);
            if (mLastPosition != index) {
                ImageView iv2 = (ImageView) mLine.getChildAt(mLastPosition);
                iv2.setLayoutParams(lparams);
                iv2.setEnabled(false);
            }
            mLastPosition = index;
            // The exposure is reported only while the fragment is visible to the user.
            if (adAdapter != null && getUserVisibleHint()) {
                adAdapter.adExposure(index);
                LogUtil.showLog("----图集-----》" + index);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    //广告部分
    private List<QuabevikBannerAd> focusAds = new ArrayList<QuabevikBannerAd>();
    private boolean isFirstLoop = true;//是否是第一次播放
    private int realSize = 0;//真实的数量
    /**
     * The ad count at the start of a repeat pass; the same count at its end means the pass added
     * nothing.
     */
    private int loopStartSize = 0;

    /**
     * Clears the collected ads and marks the next pass as the first, so realSize is recomputed
     * from it.
     */
    private void refreshHead() {
        focusAds.clear();
        adCurrentIndex = 0;
        isFirstLoop = true;
    }

    /**
     * With no ads, the whole header is hidden. Otherwise the adapter gets every collected ad and
     * the pager starts at size * 10, leaving many pages on each side; for example, 4 ads start at
     * page 40, which 40 % 2 maps to dot 0.
     */
    private void updateFocus() {
        if (focusAds.size() == 0) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            // When the first pass already met the threshold, realSize is set here; after repeat
            // passes it keeps the value the handler stored.
            if (isFirstLoop) {
                realSize = focusAds.size();
            }
            adAdapter = new FocusAdPagerAdapter(mContext, focusAds);
            mPager.setAdapter(adAdapter);
            initHeaderPoint(realSize);
            mPager.setCurrentItem(focusAds.size() * 10, false);
            if (getUserVisibleHint()) {
                mPager.start();
            }
        }

    }

    //焦点广告
    private void initFocusAd() {
        // Only one banner is pending at a time. mFocusBannerAd is replaced here and the callbacks
        // ignore any other banner, so a late answer from an earlier request cannot advance the
        // loop.
        final String spaceId = YKApplication.ImageSetTopAds[adCurrentIndex];
        mFocusBannerAd = new QuabevikBannerAd(mContext, spaceId, YKDeviceInfoUtil.getScreenWidth(mContext), YKDeviceInfoUtil.getScreenWidth(mContext) / 5 * 4, 0, true);
        mFocusBannerAd.setAdListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && (mPager != null) && (mPager.isVisiable) && !MainActivity.bottomSheetBehaviorisVisible) {
            if (adAdapter != null) {
                LogUtil.showLog("--onRsume--图集-----》" + mLastPosition);
                adAdapter.adExposure(mLastPosition);
            }
            if (mPager != null) {
                mPager.start();
            }
        } else {
            if (mPager != null) {
                mPager.stop();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the same three conditions on resume and records an exposure for the dot last
        // shown.
        if (getUserVisibleHint()) {
            if (!MainActivity.bottomSheetBehaviorisVisible && (mPager != null && mPager.isVisiable)) {
                if (adAdapter != null) {
                    LogUtil.showLog("--onRsume--焦点-----》" + mLastPosition);
                    adAdapter.adExposure(mLastPosition);
                }

                if (mPager != null) {
                    mPager.start();
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Stops autoplay without any condition, so a paused fragment never advances pages.
        super.onPause();
        if (null != mPager)
            mPager.stop();
    }

    @Override
    public void onReceiveFailed(QuabevikBannerAd quabevikBannerAd, int i) {
        // A failed request still sends 101, so the loop moves on to the next space id.
        if (quabevikBannerAd != mFocusBannerAd) {
            return;
        }
        mHandler.sendEmptyMessage(101);
    }

    @Override
    public void onReceiveAd(QuabevikBannerAd quabevikBannerAd) {
        if (quabevikBannerAd != mFocusBannerAd) {
            return;
        }
        focusAds.add(quabevikBannerAd);
        mHandler.sendEmptyMessage(101);
    }

    @Override
    public void onAdsImpressed() {

    }

    @Override
    public void onReadyAd(QuabevikBannerAd quabevikBannerAd) {

    }

    @Override
    public void onSwitchAd(QuabevikBannerAd quabevikBannerAd) {

    }

    @Override
    public boolean onClickAd(String s) {
        // Opens the clicked ad's URL in WebActivity with an empty image-URL extra, then returns
        // false.
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("image_url_intent", "");
        intent.putExtra("detailUrl", s);
        mContext.startActivity(intent);
        return false;
    }

    @Override
    public void onVisibily(int visibility) {
        LogUtil.showLog("--onVisibily--图集-----》" + visibility);
        if (visibility == View.VISIBLE && getUserVisibleHint() && !MainActivity.bottomSheetBehaviorisVisible) {
            mPager.start();
            LogUtil.showLog("--onVisibily--图集-----》 开始");
            if (adAdapter != null && getUserVisibleHint()) {
                LogUtil.showLog("--onVisibily--图集-----》 曝光");
                adAdapter.adExposure(mLastPosition);
            }
        } else {
            mPager.stop();
            LogUtil.showLog("--onVisibily--图集-----》 停止");
        }
    }


    @Override
    public void onBottomSheetBehaviorChanged(boolean isShowing) {
        super.onBottomSheetBehaviorChanged(isShowing);
        if (isShowing) {
            if (mPager != null) {
                mPager.stop();
            }
        } else {
            if (mPager != null && mPager.isVisiable && !MainActivity.isBackground) {
                mPager.start();
                if (adAdapter != null) {
                    adAdapter.adExposure(mLastPosition);
                }
            }
        }
    }
}
