/*
 * Shows one fashion category as a paged vertical article list, with an auto-scrolling focus pager
 * as its header. onCreate first fills both parts from cached responses, then starts a refresh. The
 * refresh loads page 1 and the focus items, inserts list ad slots and writes both responses back
 * to the cache. Focus banner ads are then requested one at a time: each success or failure posts
 * message 101, which either requests the next index or rebuilds the pager through updateFocus with
 * everything collected in focusAds. Visibility callbacks from this fragment, its parent, the pager
 * and the ad layouts decide when the pager runs and when ad exposures and impressions are
 * reported.
 */
package com.calnelor.android.portal.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.calnelor.android.portal.adapter.FashionTabAdapter;
import com.calnelor.android.portal.adapter.FocusPagerAdapter;
import com.calnelor.android.portal.fragment.base.BaseFragment;
import com.calnelor.android.portal.irecycleview.IRecyclerView;
import com.calnelor.android.portal.irecycleview.OnLoadMoreListener;
import com.calnelor.android.portal.irecycleview.OnRefreshListener;
import com.calnelor.android.portal.irecycleview.footer.LoadMoreFooterView;
import com.calnelor.android.portal.model.data.FashionTabBean;
import com.calnelor.android.portal.model.data.HeadFocus;
import com.calnelor.android.portal.utils.LogUtil;
import com.calnelor.android.portal.utils.ToastUtil;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;
import com.calnelor.android.portal.widget.AdLinearLayout;
import com.calnelor.android.portal.widget.InfiniteViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class FashionTabFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, AdListener ,InfiniteViewPager.OnViewVisibilityChanedListener ,AdLinearLayout.OnViewVisibilityChanedListener
{
    private FashionTabAdapter adapter;
    private Context mContext;
    private IRecyclerView iRecyclerView;
    private LoadMoreFooterView loadMoreFooterView;
    /**
     * Rows currently handed to the adapter: articles plus ad placeholders whose type is 1.
     */
    private List<FashionTabBean.ArtModelListBean> mList = new ArrayList<>();
    /**
     * Category sent with each request and appended to the interface ids to form the cache keys,
     * for example interfaceId+cateid for the list.
     */
    private String cateid = "";
    /**
     * Equals cateid only while this tab is shown to the user and is empty otherwise; pager
     * exposures and the auto-start in updateFocus check it.
     */
    public String showPageCid = "";
    /**
     * Next page to request; onRefresh resets it to 1 and each successful load adds one.
     */
    private int pageIndex = 1;
    private int pagesize = 20;

    public InfiniteViewPager mPager;
    LinearLayout.LayoutParams lparams;
    /**
     * Index of the indicator dot that is currently enabled, which is also the focus slot reported
     * on exposure.
     */
    public int mLastPosition = 0;
    public LinearLayout mLine;
    private QuabevikBannerAd mFocusBannerAd;
    /**
     * Banner ads for the focus pager, keyed by the decimal string of the pager slot they fill.
     */
    private HashMap<String, QuabevikBannerAd> focusAds = new HashMap<>();
    private final String interfaceId = "258";

    /**
     * Number of focus slots, which is also the modulo applied to pager positions.
     */
    private int focusNum = 0;
    /**
     * Position in the focus banner chain; it indexes the category's FashionTopAds array.
     */
    private int adCurrentIndex = 0;
    private int screenWidth;

    private List<HeadFocus.DataBean> focusList;
    public FocusPagerAdapter adAdapter;

    private final String focusInterfaceId = "257";


    public FashionTabFragment()
    {
    }

    /**
     * cateIndex must be a valid index into FashionFragment.cateIds; the no-argument constructor
     * leaves cateid empty.
     */
    public FashionTabFragment(int cateIndex)
    {
        cateid = FashionFragment.cateIds[cateIndex];
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_fashion_layout);
        mContext = getActivity();
        LogUtil.showLog("********时尚TAB  onCreate********》"+cateid);
        screenWidth = YKDeviceInfoUtil.getScreenWidth(mContext);
        iRecyclerView = null;
        iRecyclerView = (IRecyclerView) contentView.findViewById(R.id.irecyclerview);
        loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        iRecyclerView.setLayoutManager(linearLayoutManager);
        iRecyclerView.setOnRefreshListener(this);
        iRecyclerView.setOnLoadMoreListener(this);
        adapter = new FashionTabAdapter(mContext);
        adapter.setViewVisibilityListener(this);
        iRecyclerView.setIAdapter(adapter);
        // The header is added only when the container has no child yet, so the focus pager is
        // never inflated twice.
        if (iRecyclerView.getHeaderContainer().getChildAt(0) == null) {
            addHeaderView();
        }
        // Cached list and focus data are shown first, so the screen has content before the network
        // answers.
        getDataCache();
        getFocusDataCache();
        // The refresh spinner is started through the view's queue rather than directly inside
        // onCreate.
        iRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                iRecyclerView.setRefreshing(true);
            }
        });
    }

    private void getDataCache()
    {
        // The cache key interfaceId+cateid matches the key that initData writes on a successful
        // refresh.
        new GetBeanCacheTask<FashionTabBean>(interfaceId+cateid,FashionTabBean.class, new GetBeanCacheTask.BeanCacheListener<FashionTabBean>() {
            @Override
            public void Result(FashionTabBean beanCache) {
                if(beanCache != null) {
                    adapter.refresh(beanCache.getArtModelList());
                    adapter.notifyDataSetChanged();
                }
            }
        }).execute();
    }

    private void getFocusDataCache()
    {
        new GetBeanCacheTask<HeadFocus>(focusInterfaceId+cateid,HeadFocus.class, new GetBeanCacheTask.BeanCacheListener<HeadFocus>() {
            @Override
            public void Result(HeadFocus beanCache) {
                if(beanCache != null) {
                    focusList = beanCache.getData();
                    updateFocus();
                }
            }
        }).execute();
    }

    /**
     * isRefresh true replaces the list with page 1 and also reloads the focus header; false
     * appends the next page.
     */
    private void initData(final boolean isRefresh)
    {
        if (isRefresh)
        {
            initHeaderData();
        }

        new RetroFitUtil<FashionTabBean>(mContext, RetroFactory.getIstance().getStringService().getFashionList(RetroFactory.getHeaderMap(mContext,interfaceId),cateid,pageIndex,pagesize))
                .request(new ResponseListener<FashionTabBean>() {
                    @Override
                    public void onSuccess(FashionTabBean response) {
                        // Incremented only on success, so a failed load-more asks for the same
                        // page again.
                        pageIndex ++;

                        // The footer is hidden one second after the response arrives, not at once.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                            }
                        }, 1000);

                        if (isRefresh)
                        {
                            iRecyclerView.setRefreshing(false);
                            mList = response.getArtModelList();
                            // List ads are inserted only on refresh, so appended pages carry no ad
                            // slots.
                            insertAd();

                            SetCaheTask task = new SetCaheTask(response,interfaceId+cateid);
                            task.execute();
                        } else {
                            mList.addAll(response.getArtModelList());
                        }

                        adapter.refresh(mList);
                    }

                    @Override
                    public void onFail() {
                        iRecyclerView.setRefreshing(false);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                            }
                        }, 1000);
                    }
                });
    }

    /**
     * Picks the four list ad codes of the matching category; if no category matches, all four
     * codes keep their initial value.
     */
    private void  insertAd()
    {
        String adCode1 = "";
        String adCode2 = "";
        String adCode3 = "";
        String adCode4 = "";
        if(cateid.equals(FashionFragment.cateIds[0]))
        {
            adCode1 = YKApplication.FashionAds1[0];
            adCode2 = YKApplication.FashionAds1[1];
            adCode3 = YKApplication.FashionAds1[2];
            adCode4 = YKApplication.FashionAds1[3];
        }
        if(cateid.equals(FashionFragment.cateIds[1]))
        {
            adCode1 = YKApplication.FashionAds2[0];
            adCode2 = YKApplication.FashionAds2[1];
            adCode3 = YKApplication.FashionAds2[2];
            adCode4 = YKApplication.FashionAds2[3];
        }
        if(cateid.equals(FashionFragment.cateIds[2]))
        {
            adCode1 = YKApplication.FashionAds3[0];
            adCode2 = YKApplication.FashionAds3[1];
            adCode3 = YKApplication.FashionAds3[2];
            adCode4 = YKApplication.FashionAds3[3];
        }
        if(cateid.equals(FashionFragment.cateIds[3]))
        {
            adCode1 = YKApplication.FashionAds4[0];
            adCode2 = YKApplication.FashionAds4[1];
            adCode3 = YKApplication.FashionAds4[2];
            adCode4 = YKApplication.FashionAds4[3];
        }

        // Each position is worked out after the previous ad has been inserted, so earlier ads do
        // not shift the article counts used for later ones.
        insertAd(adCode1,getArticlePosition(2));
        insertAd(adCode2,getArticlePosition(4));
        insertAd(adCode3,getArticlePosition(6));
        insertAd(adCode4,getArticlePosition(8));
    }

    private void insertAd(String adCode,int position)
    {
        FashionTabBean.ArtModelListBean artModelListBean = new FashionTabBean.ArtModelListBean();
        artModelListBean.adId = adCode;
        artModelListBean.type = 1;
        mList.add(position, artModelListBean);
    }

    /**
     * Returns the first index at which exactly index non-ad rows come before it, or mList.size()
     * if the list has fewer. Example with ten articles and an ad already at 2: for index 4 it
     * counts rows 0, 1, 3 and 4 and returns 5. On a short list the later ads all land at the end.
     */
    private int getArticlePosition(int index)
    {
        int posNumber = mList.size();
        int cardIndex = 0;
        for(int i = 0; i < mList.size(); i++)
        {
            FashionTabBean.ArtModelListBean bean = mList.get(i);
            // The check comes before counting the current row, so the returned slot sits directly
            // after the index-th article.
            if(index == cardIndex)
            {
                posNumber = i;
                break;
            }

            if(bean.type != 1)
            {
                cardIndex ++;
            }
        }
        return posNumber;
    }

    private void addHeaderView()
    {
        LinearLayout headerLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.focus_header_view_layout, null);
        mPager = (InfiniteViewPager)headerLayout.findViewById(R.id.focus_viewpager);
        // Integer division comes first: a 1080 px width gives 216*4 = 864 px, and so does 1082.
        int height = (screenWidth / 5)*4;
        ViewGroup.LayoutParams layoutparams = new FrameLayout.LayoutParams(screenWidth,height);
        mPager.setLayoutParams(layoutparams);
        mPager.setViewVisibilityListener(this);

        mLine = (LinearLayout) headerLayout.findViewById(R.id.point_group);
        mPager.addOnPageChangeListener(mListener);
        iRecyclerView.addHeaderView(headerLayout);
        // The pager stays stopped until focus data arrives and a visibility check starts it.
        mPager.stop();
    }

    /**
     * Rebuilds one indicator dot per focus slot. The first dot is enabled and mLastPosition goes
     * back to 0 to match it.
     */
    private void initHeaderPoint(int focusNum)
    {
        mLine.removeAllViews();
        mLastPosition = 0;

        for(int i = 0; i< focusNum; i++) {
            // 把小圆点添加进入点的容器
            ImageView point = new ImageView(mContext);
            // A single LayoutParams is created lazily and shared by every dot, including the ones
            // onPageSelected touches later.
            if(lparams == null)
            {
                lparams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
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

    /**
     * Must run after focusList has been set. The slot count is whichever is larger: the number of
     * focus items or the highest ad key plus one. Example: 5 items and ads keyed "2" and "6" give
     * 7 slots.
     */
    private void updateFocus()
    {
        int adMaxIndex = Integer.parseInt(YKUtil.getMaxKey(focusAds))+1;
        if ((adMaxIndex < focusList.size()))
        {
            focusNum = focusList.size();
        } else {
            focusNum = adMaxIndex;
        }
        initHeaderPoint(focusNum);

        adAdapter = new FocusPagerAdapter(mContext, focusList, focusAds);
        mPager.setAdapter(adAdapter);
        // A multiple of focusNum is chosen so that position % focusNum in onPageSelected yields 0,
        // matching the first dot.
        mPager.setCurrentItem(focusNum * 10,false);
        mPager.isVisiable = true;
        // The pager auto-starts only while the parent is visible and this tab is the one shown.
        if(getParentFragment() != null) {
            if (getParentFragment().getUserVisibleHint() && !TextUtils.isEmpty(showPageCid)) {
                mPager.start();
            }
        }
    }


    private void initHeaderData()
    {
        // Focus data is fetched only as part of a refresh.
        new RetroFitUtil<HeadFocus>(mContext, RetroFactory.getIstance().getStringService().getHeadFocusList(RetroFactory.getHeaderMap(mContext,focusInterfaceId),cateid))
                .request(new ResponseListener<HeadFocus>() {
                    @Override
                    public void onSuccess(HeadFocus response) {
                        Log.i("focusHeader",response.toString());
                        // Starts the banner chain at the adCurrentIndex that onRefresh has reset
                        // to 0.
                        initFocusAd();

                        focusList = response.getData();

                        SetCaheTask task = new SetCaheTask(response,focusInterfaceId+cateid);
                        task.execute();
                    }

                    @Override
                    public void onFail() {
                    }
                });
    }

    private ViewPager.OnPageChangeListener mListener = new ViewPager.OnPageChangeListener()
    {

        @Override
        public void onPageSelected(int position)
        {
            // Maps the pager position to a slot. Example: with 7 slots, position 71 becomes dot 1.
            int normalPosition =  position % focusNum;
            ImageView point = (ImageView) mLine.getChildAt(normalPosition);
            point.setLayoutParams(lparams);
            point.setEnabled(true);

            // The old dot is disabled only when the slot changed; otherwise the dot just enabled
            // would be switched off again.
            if(mLastPosition != normalPosition)
            {
                ImageView preImg = (ImageView) mLine.getChildAt(mLastPosition);
                preImg.setLayoutParams(lparams);
                preImg.setEnabled(false);

                mLastPosition = normalPosition;
            }

            // Exposure is reported only when this tab is the shown one and both it and its parent
            // are visible.
            if(showPageCid.equals(cateid)) {
                if (adAdapter != null) {
                    if(getParentFragment() != null) {
                        if (getParentFragment().getUserVisibleHint()) {
                            if(getUserVisibleHint())
                            {
                                adAdapter.adExposure(normalPosition);
                                LogUtil.showLog(showPageCid+"----时尚-----》"+normalPosition);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0,
                                   float arg1, int arg2)
        {}

        @Override
        public void onPageScrollStateChanged(int arg0)
        {
        }
    };

    @Override
    public void onRefresh()
    {
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        if (YKUtil.isNetworkConnected(mContext))
        {
            // The chain state is reset, and mFocusBannerAd is set to null so callbacks from
            // banners of an earlier chain fail the identity checks in onReceiveAd and
            // onReceiveFailed.
            focusAds.clear();
            mFocusBannerAd = null;
            // Drops any chain step that is still pending, so it cannot advance the reset index.
            mHandler.removeMessages(101);
            adCurrentIndex = 0;
            pageIndex = 1;
            initData(true);
        } else {
            // When offline, the spinner stops and both parts are redrawn from the cache.
            iRecyclerView.setRefreshing(false);
            ToastUtil.showTextToast(mContext,getString(R.string.no_network_tips));
            getDataCache();
            getFocusDataCache();
        }
    }

    @Override
    public void onLoadMore()
    {
        // Loading more is ignored while the footer refuses it or the list is still empty.
        if(loadMoreFooterView.canLoadMore() && adapter.getItemCount() > 0)
        {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            if (YKUtil.isNetworkConnected(mContext))
            {
                initData(false);
            } else {
                // The footer is hidden through the view's queue rather than in the same call that
                // set it to LOADING.
                iRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                    }
                });
                ToastUtil.showTextToast(mContext,getString(R.string.no_network_tips));
            }
        }
    }


    /**
     * Creates the banner for the current chain step. Its id comes from the category's
     * FashionTopAds array at adCurrentIndex, or is empty if no category matches or the index is
     * past that array. The banner is sized like the pager.
     */
    private void initFocusAd()
    {
        // each later category overrides the id chosen for the earlier ones
        String focusAdId1 = cateid.equals(FashionFragment.cateIds[0]) && adCurrentIndex < YKApplication.FashionTopAds1.length
                ? YKApplication.FashionTopAds1[adCurrentIndex] : "";
        String focusAdId2 = cateid.equals(FashionFragment.cateIds[1]) && adCurrentIndex < YKApplication.FashionTopAds2.length
                ? YKApplication.FashionTopAds2[adCurrentIndex] : focusAdId1;
        String focusAdId3 = cateid.equals(FashionFragment.cateIds[2]) && adCurrentIndex < YKApplication.FashionTopAds3.length
                ? YKApplication.FashionTopAds3[adCurrentIndex] : focusAdId2;
        String focusAdId4 = cateid.equals(FashionFragment.cateIds[3]) && adCurrentIndex < YKApplication.FashionTopAds4.length
                ? YKApplication.FashionTopAds4[adCurrentIndex] : focusAdId3;
        mFocusBannerAd = new QuabevikBannerAd(mContext,focusAdId4, screenWidth,(screenWidth/5)*4,0,true);
        mFocusBannerAd.setAdListener(this);
    }

    @Override
    public void onReceiveFailed(QuabevikBannerAd sad, int error) {
        // A banner of the chain that a refresh ended is ignored.
        if (sad != mFocusBannerAd) {
            return;
        }
        // A failed banner still advances the chain, so the later indices are tried.
        mHandler.sendEmptyMessage(101);
    }

    @Override
    public void onSwitchAd(QuabevikBannerAd sbad) {

    }

    @Override
    public void onReadyAd(QuabevikBannerAd sbad) {

    }

    /**
     * Stores the received banner under a slot key. Normally the key is adCurrentIndex. When that
     * exceeds the number of focus items, the key becomes the larger of the item count and the
     * highest used key, plus one if that key is taken.
     */
    @Override
    public void onReceiveAd(QuabevikBannerAd sbad) {
        if (sbad != mFocusBannerAd) {
            return;
        }
        int adIndex = adCurrentIndex;
        if(focusList.size() < adCurrentIndex)
        {
            // Example: 3 items, index 5 and keys "0" to "2" give a highest key of 2; 3 > 2, so the
            // key is "3", which is free.
            if(focusList.size() > Integer.parseInt((String)YKUtil.getMaxKey(focusAds)))
            {
                adIndex = focusList.size();
            }else{
                adIndex = Integer.parseInt((String)YKUtil.getMaxKey(focusAds));
            }

            if(focusAds.containsKey(adIndex+""))
            {
                adIndex = adIndex+1;
            }
        }
        focusAds.put(adIndex+"",mFocusBannerAd);
        // Advances the chain after storing the banner.
        mHandler.sendEmptyMessage(101);
    }

    @Override
    public boolean onClickAd(String s) {
        // Opens the clicked ad's URL in WebActivity with an empty image extra.
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("image_url_intent", "");
        intent.putExtra("detailUrl", s);
        mContext.startActivity(intent);

        return false;
    }



    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        // Message 101 is one chain step: it moves to the next banner index, and once the last one
        // is done it rebuilds the pager with all collected ads.
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 101:
                    adCurrentIndex++;
                    // The bound is the length of FashionTopAds1 for every category; initFocusAd
                    // checks the other arrays against their own lengths.
                    if(adCurrentIndex < YKApplication.FashionTopAds1.length)
                    {
                        initFocusAd();
                    }else{
                        updateFocus();
                    }
                    break;
            }
        };
    };


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility is stored in the base class; getUserVisibleHint below reads it back
        // instead of the framework value.
        this.setIsVisible(isVisibleToUser);
        // The tab counts as visible only while the main activity's bottom sheet is not showing.
        if (isVisibleToUser&& !MainActivity.bottomSheetBehaviorisVisible) {
            // Set before the checks below, so pager exposures for this tab are allowed as soon as
            // it is selected.
            showPageCid = cateid;
            // Nothing is exposed or started before the pager has an adapter, which only
            // updateFocus creates.
            if (null != adAdapter) {
                if(getParentFragment() != null) {
                    if (getParentFragment().getUserVisibleHint()) {
                        // Reports impressions for list ads already on screen, then the exposure of
                        // the current focus slot.
                        checkAd();
                        if (mPager != null && mPager.isVisiable) {
                           LogUtil.showLog(showPageCid+"--setUserVisibleHint--时尚 TAB-----》"+mLastPosition);
                            adAdapter.adExposure(mLastPosition);
                            if(mPager != null )mPager.start();
                        }
                    }
                }
            }

        }else{
            // Clearing showPageCid blocks pager exposures while the tab is hidden.
            showPageCid = "";
            if(mPager != null )mPager.stop();
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        return isIsVisible();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Repeats the visible-tab checks of setUserVisibleHint when returning to the fragment, but
        // leaves showPageCid as it is.
        if(getUserVisibleHint()){
            if (getParentFragment() != null && getParentFragment().getUserVisibleHint() && !MainActivity.bottomSheetBehaviorisVisible) {
                checkAd();
                if (mPager != null && mPager.isVisiable) {
                    if (adAdapter != null) {
                        adAdapter.adExposure(mLastPosition);
                    }
                    if (mPager != null) mPager.start();
                }
            }
        }

    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Auto-scrolling is stopped whenever the fragment pauses.
        if(mPager != null )mPager.stop();
    }

    @Override
    public void onAdsImpressed() {

    }

    /**
     * Treats an ad view with a nonzero screen y-coordinate as shown and asks its parent
     * AdLinearLayout to record an impression.
     */
    public void checkAd()
    {
        if(adapter != null)
        {
            for(String s:adapter.mAdMap.keySet())
            {
                int[] location = new int[2];
                adapter.mAdMap.get(s).getLocationOnScreen(location);  //获取在屏幕上的绝对坐标
                if(location[1] !=0) {
                    if(adapter.mAdMap.get(s).getParent() != null) {
                        ((AdLinearLayout) adapter.mAdMap.get(s).getParent()).impressionAd();
                    }
                }
                LogUtil.showLog(s + " = " + location[0] + "  " + location[1] + "   " + adapter.mAdMap.get(s).getVisibility());
            }
        }
    }

    /**
     * Called when the focus pager's visibility changes. The result is stored in isVisiable, and
     * the pager runs only while it, this tab and the parent are all visible and the bottom sheet
     * is hidden. Nothing happens without a parent fragment.
     */
    @Override
    public void onVisibily(int visibility) {
        if(getParentFragment() != null) {
            if ( getParentFragment() == null || getParentFragment().getUserVisibleHint()) {
                    if (visibility == View.VISIBLE) {
                        mPager.isVisiable = true;
                    } else {
                        mPager.isVisiable = false;
                    }
                    if (getParentFragment() != null) {
                        if (getParentFragment().getUserVisibleHint() && getUserVisibleHint()&& !MainActivity.bottomSheetBehaviorisVisible) {
                            // Without an adapter there is nothing to expose, so the pager is
                            // stopped even though it is visible.
                            if (adAdapter != null && mPager.isVisiable) {
                                adAdapter.adExposure(mLastPosition);
                                mPager.start();
                            } else {
                                mPager.stop();
                            }
                        } else {
                            mPager.stop();
                        }
                    }

            }
        }

    }

    /**
     * A list ad layout that comes into view records an impression only under the same visibility
     * conditions as the pager.
     */
    @Override
    public void onAdVisibily(boolean isShow, AdLinearLayout adl) {
        if(isShow && getUserVisibleHint()& getParentFragment() != null && getParentFragment().getUserVisibleHint() && !MainActivity.bottomSheetBehaviorisVisible){
            adl.impressionAd();
        }
    }

}
