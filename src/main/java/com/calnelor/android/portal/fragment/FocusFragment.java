/*
 * Runs a feed screen: a pull-to-refresh article list whose header holds an auto-scrolling focus
 * pager and a tappable banner image. A refresh fetches the pager items and then requests the
 * YKApplication.FocusTopAds banners one at a time, chained through mHandler message 101,
 * collecting each loaded banner in adFocus before updateFocus builds the pager. In parallel it
 * fetches page one of the list, tags rows in sortFocus, inserts ad rows and hands the list to
 * FocusAdapter. Load-more fetches later pages. Cached copies under keys "265" and "257" are shown
 * at creation and after a failed refresh. Lifecycle, visibility and bottom sheet callbacks start
 * and stop the pager and report ad exposure.
 */
package com.calnelor.android.portal.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.quabevik.main.AdListener;
import com.quabevik.main.QuabevikBannerAd;
import com.quabevik.main.QuabevikManager;
import com.bumptech.glide.Glide;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.Retrofit.ResponseListener;
import com.calnelor.android.portal.Retrofit.RetroFactory;
import com.calnelor.android.portal.Retrofit.RetroFitUtil;
import com.calnelor.android.portal.YKApplication;
import com.calnelor.android.portal.YokaCache.GetBeanCacheTask;
import com.calnelor.android.portal.YokaCache.SetCaheTask;
import com.calnelor.android.portal.activity.MainActivity;
import com.calnelor.android.portal.activity.VideoListActivity;
import com.calnelor.android.portal.activity.WebActivity;
import com.calnelor.android.portal.ad.AsyncGetAdList;
import com.calnelor.android.portal.adapter.FocusAdapter;
import com.calnelor.android.portal.adapter.FocusPagerAdapter;
import com.calnelor.android.portal.fragment.base.BaseFragment;
import com.calnelor.android.portal.irecycleview.IRecyclerView;
import com.calnelor.android.portal.irecycleview.OnLoadMoreListener;
import com.calnelor.android.portal.irecycleview.OnRefreshListener;
import com.calnelor.android.portal.irecycleview.footer.LoadMoreFooterView;
import com.calnelor.android.portal.model.data.FashionHeadBean;
import com.calnelor.android.portal.model.data.FocusArt;
import com.calnelor.android.portal.model.data.HeadFocus;
import com.calnelor.android.portal.utils.ToastUtil;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;
import com.calnelor.android.portal.widget.AdLinearLayout;
import com.calnelor.android.portal.widget.InfiniteViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own listener for list refresh and load-more, banner ad callbacks, pager and ad-row
 * visibility changes, and private ad results.
 */
public class FocusFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, AdListener,
        InfiniteViewPager.OnViewVisibilityChanedListener, AdLinearLayout.OnViewVisibilityChanedListener,AsyncGetAdList
        .GetADListener{
    private IRecyclerView iRecyclerView;
    private LoadMoreFooterView loadMoreFooterView;
    private Context mContext;
    FocusAdapter adapter;
    private LinearLayout headerView;
    public InfiniteViewPager mPager;
    /**
     * Index of the dot currently enabled in mLine, kept in the range 0 to focusNum - 1.
     */
    private int mLastPosition = 0;
    FocusPagerAdapter pagerAdapter;
    private List<HeadFocus.DataBean> focusList = new ArrayList<>();
    /**
     * Loaded top banners keyed by pager slot written as a decimal string; FocusPagerAdapter
     * receives this map together with focusList.
     */
    private HashMap<String, QuabevikBannerAd> adFocus = new HashMap<>();
    /**
     * The banner request in flight; ad callbacks from any other instance are dropped, and
     * onRefresh sets this to null so that a late reply to an earlier chain is dropped too.
     */
    private QuabevikBannerAd mFocusBannerAd;
    /**
     * Pager slot count: the larger of the focus item count and one past the highest banner key.
     */
    private int focusNum = 0;
    /**
     * Position in YKApplication.FocusTopAds of the banner currently being requested.
     */
    private int adCurrentIndex = 0;
    /**
     * Layout params shared by every dot, created once on first use.
     */
    LinearLayout.LayoutParams lparams;
    /**
     * Data of the last successful refresh, into which ad rows are inserted; onRefresh sets it to
     * null, and getADEvent ignores results while it is null.
     */
    private FocusArt mFocusArt;
    private RelativeLayout headLayout;
    /**
     * Number of articles tagged so far across pages, so the every-third pattern in sortFocus
     * carries on from one page to the next.
     */
    private int focuscount=0;
    public LinearLayout mLine;
    /**
     * Next page number to request; set to 1 by onRefresh and raised after each successful fetch.
     */
    private int pageIndex = 1;


    /**
     * Message 101 moves the banner chain on: it requests the next FocusTopAds entry or, once every
     * entry has been tried, builds the pager.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    // With three banner ids, replies for indexes 0, 1 and 2 raise this to 1, 2 and
                    // 3; at 3 the chain ends and updateFocus runs.
                    adCurrentIndex++;
                    if (adCurrentIndex < YKApplication.FocusTopAds.length) {
                        initFocusAd();
                    } else {
                        updateFocus();
                    }
                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The publisher id is set before any banner is created in this fragment.
        QuabevikManager.setPublishID("34");
        setContentView(R.layout.fragment_fashion_layout);
        mContext = getActivity();
        iRecyclerView = (IRecyclerView) contentView.findViewById(R.id.irecyclerview);
        loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        iRecyclerView.setLayoutManager(linearLayoutManager);
        iRecyclerView.setOnRefreshListener(this);
        iRecyclerView.setOnLoadMoreListener(this);
        // mFocusArt is still null at this point, so the adapter holds no data until the cache or
        // the network supplies a page.
        adapter = new FocusAdapter(mContext, mFocusArt);
        adapter.setViewVisibilityListener(this);
        iRecyclerView.setIAdapter(adapter);
        addHeaderView();
        addHeadLayout();
        // Cached data is shown straight away so the list is not empty while the network request
        // runs.
        initCache();
        // Posted so refreshing is switched on only after the list view has been attached and laid
        // out.
        iRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                iRecyclerView.setRefreshing(true);
            }
        });
    }

    private void addHeaderView() {
        headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.focus_header_view_layout, null);
        iRecyclerView.addHeaderView(headerView);
        mPager = (InfiniteViewPager) headerView.findViewById(R.id.focus_viewpager);
        mPager.setViewVisibilityListener(this);
        // The width is divided before it is multiplied, so a 1080 pixel width gives 216 * 4 = 864.
        int height = YKDeviceInfoUtil.getScreenWidth(mContext) / 5 * 4;
        mPager.setLayoutParams(new FrameLayout.LayoutParams(YKDeviceInfoUtil.getScreenWidth(mContext), height));
        mLine = (LinearLayout) headerView.findViewById(R.id.point_group);
        // mListener is a field initialiser, so it already exists when this runs.
        mPager.addOnPageChangeListener(mListener);
    }

    private void addHeadLayout() {
        headLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams headlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        headLayout.setBackgroundColor(getResources().getColor(R.color._0e0e0e));
        headLayout.setLayoutParams(headlayoutParams);
        iRecyclerView.addHeaderView(headLayout);
    }

    private void updateFocus() {
        // Example: 5 focus items and banners under keys "0" and "6" give max 7, so focusNum is 7.
        int max = Integer.parseInt(YKUtil.getMaxKey(adFocus)) + 1;
        focusNum = max < focusList.size() ? focusList.size() : max;
        pagerAdapter = new FocusPagerAdapter(mContext, focusList, adFocus);
        mPager.setAdapter(pagerAdapter);
        initHeaderPoint(focusNum);
        // Starting at focusNum * 10 leaves room to swipe backwards; since that position modulo
        // focusNum is 0, the first dot matches, e.g. 70 % 7 = 0.
        mPager.setCurrentItem(focusNum * 10);
    }

    /**
     * 初始化滚动图标点
     *
     * @param length
     */
    private void initHeaderPoint(int length) {
        // Dots are rebuilt on every call and mLastPosition is reset, so that it matches the first
        // dot, which is the only one enabled.
        mLine.removeAllViews();
        mLastPosition = 0;
        for (int i = 0; i < length; i++) {
            ImageView imageView = new ImageView(mContext);
            if (lparams == null) {
                lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lparams.setMargins(10, 0, 10, 10);
            }
            imageView.setLayoutParams(lparams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundResource(R.drawable.point_selector);
            if (i == 0) {
                imageView.setEnabled(true);
            } else {
                imageView.setEnabled(false);
            }
            mLine.addView(imageView);
        }
    }

    private void initHeader2Data() {
        // Only the first returned item is shown; a failure or an empty reply leaves the banner
        // header empty.
        new RetroFitUtil<List<FashionHeadBean>>(mContext, RetroFactory.getIstance().getStringService().getHead
                (RetroFactory.getHeaderMap(mContext, String.valueOf(207)), "0")).request(new ResponseListener<List<FashionHeadBean>>() {
            @Override
            public void onSuccess(List<FashionHeadBean> data) {
                headLayout.removeAllViews();
                if (data.size() > 0) {
                    final FashionHeadBean mHead = data.get(0);
                    ImageView headImage = new ImageView(mContext);
                    RelativeLayout.LayoutParams headlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    headlayoutParams.setMargins(0, YKUtil.dip2px(mContext, 15), 0, 0);
                    headLayout.addView(headImage, headlayoutParams);
                    int screenWi = YKDeviceInfoUtil.getScreenWidth(mContext);
                    // Sizes of zero or less fall back to 360 by 125, and the height is scaled to
                    // the screen width: on a 1080 pixel screen 125 * 3.0 gives 375.
                    int imgWi = mHead.getThumbnailImgWeight() > 0 ? mHead.getThumbnailImgWeight() : 360;
                    int imgHe = mHead.getThumbnailImgHeight() > 0 ? mHead.getThumbnailImgHeight() : 125;
                    ViewGroup.LayoutParams lp = headImage.getLayoutParams();
                    lp.width = YKDeviceInfoUtil.getScreenWidth(mContext);
                    lp.height = (int) (imgHe * ((screenWi * 1.0) / imgWi));
                    headImage.setLayoutParams(lp);
                    Glide.with(mContext).load(mHead.getThumbnailImg()).into(headImage);
                    headImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, VideoListActivity.class);
                            // The topic id is passed as a string, together with type 0.
                            intent.putExtra("SpecialTopicId", mHead.getSpecialTopicID() + "");
                            intent.putExtra("type", 0);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onFail() {
                headLayout.removeAllViews();
            }
        });
    }

    /**
     * A refresh also re-fetches the pager items and the banner header; both paths request 30 rows
     * for page pageIndex.
     */
    private void initData(final boolean isRefresh) {
        if (isRefresh) {
            initHeaderData();
            initHeader2Data();
        }
        new RetroFitUtil<FocusArt>(mContext, RetroFactory.getIstance().getStringService().getFocusList(RetroFactory
                .getHeaderMap(mContext, String.valueOf(256)), pageIndex + "", 30)).request(new ResponseListener<FocusArt>() {
            @Override
            public void onSuccess(final FocusArt focusArt) {
                Log.i("fashion", focusArt.toString());
                // Raised after every success, so the next load-more asks for the following page.
                pageIndex++;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                    }
                }, 1000);
                if (isRefresh) {
                    iRecyclerView.setRefreshing(false);
                }
                if (isRefresh) {
                    // The page is cached as the server sent it, before the rows below are put in.
                    final Object page = JSON.toJSON(focusArt);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new SetCaheTask(page, "265").execute();
                        }
                    }, 1000);
                    // The order matters: rows are tagged first, and insertAd then counts non-ad
                    // rows to place its ads, all before the adapter receives the list. focusArt
                    // and mFocusArt refer to the same object here.
                    mFocusArt = focusArt;
                    sortFocus(mFocusArt.getArtModelList());
                    mFocusArt.insertPicAndVideoToList();
                    mFocusArt.insertTagItemToList();
                    insertAd();
                    adapter.refresh(focusArt);
                } else {
                    // Later pages carry on the tagging pattern but get no ad rows.
                    sortFocus(focusArt.getArtModelList());
                    adapter.addMore(focusArt.getArtModelList());
                }
            }

            @Override
            public void onFail() {
                // On a failed refresh the list falls back to the last cached copy.
                if (isRefresh) {
                    // After the cache has been loaded, the spinner is stopped and the footer is
                    // hidden one second later.
                    initCache();
                }
                iRecyclerView.setRefreshing(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Each article whose running index (i + focuscount) % 3 equals 2 gets type 0, and every other
     * article gets -1; with focuscount 4, the article at i = 1 gets type 0 because 5 % 3 = 2.
     */
    private void sortFocus(List<FocusArt.ArtModelListBean> artModelListBeen){
        if(artModelListBeen!=null){
            int size = artModelListBeen.size();
            if(size>0){
                for(int i=0;i<size;i++){
                    if((i+focuscount)%3==2){//每3个文章，一个视频
                        artModelListBeen.get(i).type=0;
                    }else{
                        artModelListBeen.get(i).type=-1;
                    }
                }
                // Only non-empty pages advance the running count.
                focuscount+=size;
            }
        }


    }
    /**
     * Reads the list under key "265" and the pager items under key "257" independently.
     */
    private void initCache() {
        new GetBeanCacheTask<FocusArt>("265", FocusArt.class, new GetBeanCacheTask.BeanCacheListener<FocusArt>() {
            @Override
            public void Result(FocusArt focusArt) {
                if (focusArt != null) {
                    sortFocus(focusArt.getArtModelList());
                    focusArt.insertPicAndVideoToList();
                    focusArt.insertTagItemToList();
                    // The cached list is not stored in mFocusArt and gets no ad rows.
                    adapter.refresh(focusArt);
                }
            }
        }).execute();
        new GetBeanCacheTask<HeadFocus>("257", HeadFocus.class, new GetBeanCacheTask.BeanCacheListener<HeadFocus>() {
            @Override
            public void Result(HeadFocus headFocus) {
                if (headFocus != null) {
                    focusList = headFocus.getData();
                    // The pager is built straight from the cache with whatever adFocus holds,
                    // without running the banner chain.
                    updateFocus();
                } 
            }
        }).execute();
    }

    private void initHeaderData() {
        // On failure nothing changes, so the pager keeps whatever it showed before.
        new RetroFitUtil<HeadFocus>(mContext, RetroFactory.getIstance().getStringService().getHeadFocusList(RetroFactory
                .getHeaderMap(mContext, String.valueOf(257)), "12")).request(new ResponseListener<HeadFocus>() {
            @Override
            public void onSuccess(final HeadFocus headFocus) {
                Log.i("focusHeader", headFocus.toString());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Written one second after the reply arrives, like the list cache.
                        new SetCaheTask(headFocus, "257").execute();
                    }
                }, 1000);
                focusList = headFocus.getData();
                // Starts the banner chain at adCurrentIndex, which onRefresh has reset to 0.
                initFocusAd();
            }

            @Override
            public void onFail() {
            }
        });
    }


    private void initFocusAd() {
        // A reply that comes after the fragment has left its activity ends the banner chain.
        if (getActivity() == null) {
            return;
        }
        // The banner has the same size as the pager, screen width by four fifths of that width;
        // its reply arrives in onReceiveAd or onReceiveFailed, each of which posts message 101.
        mFocusBannerAd = new QuabevikBannerAd(getActivity(), YKApplication.FocusTopAds[adCurrentIndex],
                YKDeviceInfoUtil.getScreenWidth(mContext), YKDeviceInfoUtil.getScreenWidth(mContext) / 5 * 4, 0,
                true);
        mFocusBannerAd.setAdListener(this);
    }

    /**
     * Each ad row goes after the given number of non-ad rows, and every count is taken after the
     * earlier ads have been inserted. Any count beyond the list size appends the row at the end.
     */
    private void insertAd() {
        insertAd(YKApplication.FocusAds[0], getArticlePosition(2));
        insertAd(YKApplication.FocusAds[1], getArticlePosition(4));
        insertAd(YKApplication.FocusAds[2], getArticlePosition(7));
        insertAd(YKApplication.FocusAds[3], getArticlePosition(11));
        // Private ads are fetched in the background, and their ids come back through getADEvent.
        new AsyncGetAdList(mContext,this).execute();

    }

    private void insertAd(String adId, int pos) {
        FocusArt.ArtModelListBean adArtModelListBean = new FocusArt.ArtModelListBean();
        adArtModelListBean.adId = adId;
        // Type 1 marks a banner SDK row, which getArticlePosition does not count.
        adArtModelListBean.type = 1;
        mFocusArt.getArtModelList().add(pos, adArtModelListBean);
    }

    /**
     * 插入私有广告
     *
     * @param adId
     * @param pos
     */
    private void insertPrivateAd(String adId, int pos) {
        FocusArt.ArtModelListBean adArtModelListBean = new FocusArt.ArtModelListBean();
        adArtModelListBean.adId = adId;
        // Type 5 marks a private ad row, which getArticlePosition counts like an article because
        // its type is not 1.
        adArtModelListBean.type = 5;
        mFocusArt.getArtModelList().add(pos, adArtModelListBean);
    }

    /**
     * 获取广告在列表中的位置
     *
     * @param position 文章在列表中的位置
     * @return 广告在列表中的位置
     */
    private int getArticlePosition(int position) {
        // Defaults to the list size, so when there are too few rows the caller appends at the end.
        int count = 0;
        int artPosition = mFocusArt.getArtModelList().size();

        for (int i = 0; i < mFocusArt.getArtModelList().size(); i++) {
            FocusArt.ArtModelListBean artModelListBean = mFocusArt.getArtModelList().get(i);
            // The match is tested before the row's type, so a request lands in front of an ad
            // already sitting at that spot. For rows A0, A1, Ad, A2 and position 2, the loop
            // returns index 2.
            if (position == count) {
                artPosition = i;
                break;
            }
            if (artModelListBean.type != 1) {
                count++;
            }
        }
        return artPosition;
    }

    @Override
    public void onRefresh() {
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        if (YKUtil.isNetworkConnected(mContext)) {
            // Clears the previous refresh: late private ad replies are ignored, the in-flight
            // banner no longer matches, a pending 101 cannot advance an old chain, and the page
            // and tag counts start again.
            mFocusArt = null;
            adFocus.clear();
            mFocusBannerAd = null;
            mHandler.removeMessages(101);
            adCurrentIndex = 0;
            focuscount=0;
            pageIndex = 1;
            initData(true);
        } else {
            // Without a network the spinner stops after one second and a toast is shown.
            iRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    iRecyclerView.setRefreshing(false);
                }
            }, 1000);
            ToastUtil.showTextToast(getContext(), getString(R.string.no_network_tips));
        }
    }

    @Override
    public void onLoadMore() {
        // Loads only when the footer allows it and the list already holds rows.
        if (loadMoreFooterView.canLoadMore()
                && adapter.getItemCount() > 0) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            if (YKUtil.isNetworkConnected(mContext)) {
                initData(false);
            } else {
                iRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                    }
                });
                ToastUtil.showTextToast(getActivity(), getString(R.string.no_network_tips));
            }
        }
    }

    @Override
    public void onReceiveFailed(QuabevikBannerAd quabevikBannerAd, int i) {
        // A banner of the chain that a refresh ended is ignored.
        if (quabevikBannerAd != mFocusBannerAd) {
            return;
        }
        // A failed banner still advances the chain, so one missing banner does not stop the rest.
        mHandler.sendEmptyMessage(101);
    }

    @Override
    public void onReceiveAd(QuabevikBannerAd quabevikBannerAd) {
        if (quabevikBannerAd != mFocusBannerAd) {
            return;
        }
        // Banner i normally takes pager slot i. When there are fewer focus items than
        // adCurrentIndex, the slot becomes the larger of the item count and the highest key, plus
        // one if that key is taken. Example: 2 items, keys "0" to "2" and index 3 give key 2,
        // which is taken, so the banner goes under "3".
        int index = adCurrentIndex;
        if (focusList.size() < adCurrentIndex) {
            if (focusList.size() > Integer.parseInt(YKUtil.getMaxKey(adFocus))) {
                index = focusList.size();
            } else {
                index = Integer.parseInt(YKUtil.getMaxKey(adFocus));
            }
            if (adFocus.containsKey(index + "")) {
                index = index + 1;
            }
        }
        adFocus.put(index + "", mFocusBannerAd);
        mHandler.sendEmptyMessage(101);
    }

    @Override
    public void onReadyAd(QuabevikBannerAd quabevikBannerAd) {

    }

    @Override
    public boolean onClickAd(String s) {
        // Opens the clicked ad URL in WebActivity, with an empty image extra.
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("image_url_intent", "");
        intent.putExtra("detailUrl", s);
        mContext.startActivity(intent);
        return false;
    }

    @Override
    public void onSwitchAd(QuabevikBannerAd quabevikBannerAd) {

    }

    @Override
    public void onAdsImpressed() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Shown while the bottom sheet is hidden: ad rows are checked, and a visible pager reports
        // exposure for the current dot slot and resumes scrolling. Any other case stops the pager.
        if (isVisibleToUser && !MainActivity.bottomSheetBehaviorisVisible) {
            checkAd();
            // mPager stays null until onCreate has run, and that can happen after this hint
            // arrives.
            if (mPager != null && mPager.isVisiable) {
                if (pagerAdapter != null) {
                    pagerAdapter.adExposure(mLastPosition);
                }
                if (mPager != null) {
                    mPager.start();
                }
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
        // Applies the same rule as setUserVisibleHint when the fragment returns to the foreground.
        if (this.getUserVisibleHint() && !MainActivity.bottomSheetBehaviorisVisible) {
            checkAd();
            if (mPager != null && mPager.isVisiable) {
                if (pagerAdapter != null) {
                    pagerAdapter.adExposure(mLastPosition);
                }
                if (mPager != null) {
                    mPager.start();
                }
            }
        }
    }

    protected boolean isCover(View view) {
        Rect rect = new Rect();
        boolean status = view.getGlobalVisibleRect(rect);
        // Returns true when no part of the view is on screen, or when its visible part is smaller
        // than its measured size.
        return !(status && rect.width() >= view.getMeasuredWidth() && rect.height() >= view.getMeasuredHeight());
    }

    /**
     * 广告曝光监测
     */
    public void checkAd() {
        if (adapter != null) {
            // A view whose on-screen y position is not 0 is taken as placed, and its parent
            // AdLinearLayout is asked to record an impression.
            for (String key : adapter.mAdMap.keySet()) {
                int[] location = new int[2];
                adapter.mAdMap.get(key).getLocationOnScreen(location);
                if (location[1] != 0) {
                    AdLinearLayout linearLayout = (AdLinearLayout) adapter.mAdMap.get(key).getParent();
                    if (linearLayout != null) {
                        linearLayout.impressionAd();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPager != null) {
            mPager.stop();
        }
    }

    @Override
    public void onVisibily(int visibility) {
        // Called by the pager when its own visibility changes; it runs only while the fragment is
        // shown to the user and the bottom sheet is hidden.
        if (visibility == View.VISIBLE & this.getUserVisibleHint() && !MainActivity.bottomSheetBehaviorisVisible) {
            mPager.start();
            if (pagerAdapter != null) {
                pagerAdapter.adExposure(mLastPosition);
            }
        } else {
            mPager.stop();
        }
    }

    @Override
    public void onBottomSheetBehaviorChanged(boolean isVisible) {
        super.onBottomSheetBehaviorChanged(isVisible);
        // Opening the sheet stops the pager. Closing it resumes the pager and re-checks ads, but
        // only while the app is not in the background.
        if (isVisible) {
            if (mPager != null) {
                mPager.stop();
            }
        } else {
            if (!MainActivity.isBackground) {
                if (mPager != null && mPager.isVisiable) {
                    mPager.start();
                    if (pagerAdapter != null && getUserVisibleHint()) {
                        pagerAdapter.adExposure(mLastPosition);
                    }
                }

                checkAd();
            }
        }
    }

    @Override
    public void onAdVisibily(boolean isVisible, AdLinearLayout adLayout) {
        if (isVisible) {
            if (this.getUserVisibleHint() && !MainActivity.bottomSheetBehaviorisVisible) {
                // Type 1 ad layouts hold a WebView as their first child, which is resumed and
                // paused with visibility; other types record an impression when they become
                // visible.
                if (adLayout.getType() == 1) {
                    ((WebView) adLayout.getChildAt(0)).onResume();
                } else {
                    adLayout.impressionAd();
                }
            }
        } else {
            if (this.getUserVisibleHint() && !MainActivity.bottomSheetBehaviorisVisible) {
                if (adLayout.getType() == 1) {
                    ((WebView) adLayout.getChildAt(0)).onPause();
                }
            }
        }
    }

    private ViewPager.OnPageChangeListener mListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Maps the endless pager position to a dot: with focusNum 7, position 73 gives dot 3.
            int currentPosition = position % focusNum;
            ImageView point = (ImageView) mLine.getChildAt(currentPosition);
            point.setLayoutParams(lparams);
            point.setEnabled(true);
            // Only a change of dot turns off the old one and moves mLastPosition.
            if (mLastPosition != currentPosition) {
                ImageView frontLine = (ImageView) mLine.getChildAt(mLastPosition);
                frontLine.setLayoutParams(lparams);
                frontLine.setEnabled(false);
                mLastPosition = currentPosition;
            }
            if (pagerAdapter != null) {
                pagerAdapter.adExposure(currentPosition);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * 获取广告数据填充
     *
     * @param adId
     */
    @Override
    public void getADEvent(String adId) {
        // Results that arrive before any successful refresh, or after onRefresh has cleared the
        // data, are dropped.
        if (mFocusArt == null) {
            return;
        }
        // Because getArticlePosition stops in front of an ad, this private row lands ahead of the
        // first SDK ad, which sits at the same spot.
        insertPrivateAd(adId, getArticlePosition(2));
    }
}
