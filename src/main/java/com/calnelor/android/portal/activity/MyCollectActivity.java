/*
 * Shows the user's collected articles in a pull-to-refresh list that is paged 20 items at a time.
 * Refresh and load-more both go through initData, which requests page pageIndex and then replaces
 * or extends myCollectArt before passing the whole list to the adapter. A successful refresh also
 * writes its result to the cache under interfaceId. getDataCache reads that cache back when there
 * is no network. pageIndex and myCollectArt are the shared paging state: an online refresh resets
 * both, and each successful request advances pageIndex by one.
 */
package com.calnelor.android.portal.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.Retrofit.ResponseListener;
import com.calnelor.android.portal.Retrofit.RetroFactory;
import com.calnelor.android.portal.Retrofit.RetroFitUtil;
import com.calnelor.android.portal.YokaCache.GetBeanCacheTask;
import com.calnelor.android.portal.YokaCache.SetCaheTask;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.adapter.MyCollectAdapter;
import com.calnelor.android.portal.irecycleview.IRecyclerView;
import com.calnelor.android.portal.irecycleview.OnLoadMoreListener;
import com.calnelor.android.portal.irecycleview.OnRefreshListener;
import com.calnelor.android.portal.irecycleview.footer.LoadMoreFooterView;
import com.calnelor.android.portal.model.data.MyCollectArt;
import com.calnelor.android.portal.utils.ToastUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;

public class MyCollectActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    private Context mContext;
    private IRecyclerView iRecyclerView;
    private TextView titleView;
    private String uid="";
    private MyCollectArt myCollectArt;
    /**
     * Next page to request, counted from 1. It only advances on success, so a failed load-more
     * asks for the same page again.
     */
    private int pageIndex = 1;
    private int pagesize = 20;
    private LoadMoreFooterView loadMoreFooterView;
    private MyCollectAdapter adapter;
    /**
     * Sent in the request header map and also used as the cache key, so the copy read offline is
     * the one stored by the last successful refresh.
     */
    private String interfaceId ="189";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_fashion_layout);
        mContext = this;
        findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("我的收藏");
        iRecyclerView = (IRecyclerView) findViewById(R.id.irecyclerview);
        loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        iRecyclerView.setLayoutManager(manager);
        iRecyclerView.setOnRefreshListener(this);
        iRecyclerView.setOnLoadMoreListener(this);
        adapter = new MyCollectAdapter(this);
        iRecyclerView.setIAdapter(adapter);
        adapter.setFromCollect(true);
        // Posted so it runs after onCreate returns and the view is attached, not during setup.
        iRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                iRecyclerView.setRefreshing(true);
            }
        });
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * isRefresh picks between replacing the list (refresh) and appending to it (load more). The
     * page fetched is whatever pageIndex holds when this is called.
     */
    private void initData(final boolean isRefresh) {
        // When not logged in, uid keeps its previous value.
        if(YKUserInfoUtil.isLogin(this)){
            uid = YKUserInfoUtil.getUserInfo(getActivity()).getUid()+"";
        }
        RetroFitUtil<MyCollectArt> util = new RetroFitUtil<MyCollectArt>(mContext, RetroFactory.getIstance().getStringService().getMyCollect(RetroFactory.getHeaderMap(mContext, interfaceId), uid, pageIndex, pagesize));
        util.request(new ResponseListener<MyCollectArt>() {
            @Override
            public void onSuccess(final MyCollectArt result) {
                // Example: a refresh fetches page 1 and leaves pageIndex at 2, so the next
                // load-more fetches page 2 and leaves 3. An empty page still advances it.
                pageIndex++;
                // On both success and failure the footer is hidden after a one-second delay rather
                // than at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                    }
                }, 1000);

                if(isRefresh){
                    iRecyclerView.setRefreshing(false);
                    // Clears any no-more-content label added after an earlier empty page, so
                    // addFooter can add it again later.
                    iRecyclerView.getFooterContainer().removeAllViews();
                    myCollectArt = result;
                    new SetCaheTask(result,interfaceId).execute();
                }else if(myCollectArt == null){
                    myCollectArt = result;
                }else{
                    myCollectArt.getData().addAll(result.getData());
                }
                adapter.refresh(myCollectArt.getData());
                // An empty page marks the end of the data. The check looks at this page only, not
                // the accumulated list.
                if(result.getData().size()==0){
                    addFooter();
                }
            }

            @Override
            public void onFail() {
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
     * Offline fallback: shows the result cached by the last successful refresh, if there is one,
     * and leaves myCollectArt and pageIndex unchanged.
     */
    private void getDataCache(){
        GetBeanCacheTask<MyCollectArt> getBeanCacheTask = new GetBeanCacheTask<>(interfaceId,MyCollectArt.class,new GetBeanCacheTask.BeanCacheListener<MyCollectArt>(){
            @Override
            public void Result(MyCollectArt result) {
                if(result!=null){
                    adapter.refresh(result.getData());
                    adapter.notifyDataSetChanged();
                }
            }
        });
        getBeanCacheTask.execute();
    }

    @Override
    public void onRefresh() {
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        // An online refresh drops the accumulated list and restarts paging from page 1.
        if(YKUtil.isNetworkConnected(mContext)){
            myCollectArt =null;
            pageIndex = 1;
            initData(true);
        }else{
            iRecyclerView.setRefreshing(false);
            ToastUtil.showTextToast(mContext, getString(R.string.no_network_tips));
            getDataCache();
        }
    }


    @Override
    public void onLoadMore() {
        // Skipped while the footer says it cannot load more or the list is empty, so load-more
        // never runs before something is shown.
        if (loadMoreFooterView.canLoadMore() && adapter.getItemCount() > 0) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            if(YKUtil.isNetworkConnected(mContext)) {
                initData(false);
            }else{
                // Offline no request is made, so the LOADING status set above is switched back to
                // GONE on the next UI pass.
                iRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                    }
                });
                ToastUtil.showTextToast(mContext, getString(R.string.no_network_tips));
            }
        }
    }
    private void addFooter(){
        TextView textView = new TextView(this);
        textView.setText("没有更多内容");
        textView.setTextSize(11);
        textView.setTextColor(getResources().getColor(R.color._403f3f));
        // 17 is Gravity.CENTER, that is CENTER_VERTICAL (16) plus CENTER_HORIZONTAL (1).
        textView.setGravity(17);
        LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10,20,10, 20);
        textView.setLayoutParams(layoutParams);
        // Adds the label only when the footer container is empty, so consecutive empty pages do
        // not stack labels. A refresh clears the container first.
        if(iRecyclerView.getFooterContainer().getChildAt(0)==null){
            iRecyclerView.addFooterView(textView);
        }

    }
}
