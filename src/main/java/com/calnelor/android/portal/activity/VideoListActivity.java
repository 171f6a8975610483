/*
 * Lists the videos of one special topic in pages of 20, with pull-to-refresh and load-more on an
 * IRecyclerView. The title, topic id and adapter type come from the launching intent. onRefresh
 * and onLoadMore both call initData, and its response goes through refreshData. The shared state
 * is pageIndex, which each successful response advances, and mVideo, which a refresh replaces and
 * each later page extends; the adapter is always handed that accumulated object.
 */
package com.calnelor.android.portal.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.Retrofit.ResponseListener;
import com.calnelor.android.portal.Retrofit.RetroFactory;
import com.calnelor.android.portal.Retrofit.RetroFitUtil;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.adapter.VideoListAdapter;
import com.calnelor.android.portal.irecycleview.IRecyclerView;
import com.calnelor.android.portal.irecycleview.OnLoadMoreListener;
import com.calnelor.android.portal.irecycleview.OnRefreshListener;
import com.calnelor.android.portal.irecycleview.footer.LoadMoreFooterView;
import com.calnelor.android.portal.model.data.VideoBean;
import com.calnelor.android.portal.utils.ToastUtil;
import com.calnelor.android.portal.utils.YKUtil;

public class VideoListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    private IRecyclerView iRecyclerView;
    private LoadMoreFooterView loadMoreFooterView;
    private VideoListAdapter adapter;

    private VideoBean mVideo;
    private Context mContext;

    /**
     * Read from the intent extra and sent with every page request.
     */
    private String SpecialTopicId = "";
    /**
     * Next page to request, counted from 1; a refresh resets it to 1.
     */
    private int pageIndex = 1;
    private int pagesize = 20;

    private TextView title,headNumText;

    private int type;
    private ImageView headImg;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_fashion_layout);
        mContext = getActivity();
        findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        SpecialTopicId = getIntent().getStringExtra("SpecialTopicId");
        // Passed to VideoListAdapter; it is 0 when the extra is absent.
        type = getIntent().getIntExtra("type", 0);

        iRecyclerView = (IRecyclerView) findViewById(R.id.irecyclerview);
        loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        iRecyclerView.setLayoutManager(linearLayoutManager);
        iRecyclerView.setOnRefreshListener(this);
        iRecyclerView.setOnLoadMoreListener(this);
        adapter = new VideoListAdapter(mContext, type);
        iRecyclerView.setIAdapter(adapter);
        // Posted, so refreshing is switched on only after onCreate returns and the list view has
        // been set up.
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

    private void initData(final boolean isRefresh) {
        // The same request serves both refresh and load-more; only pageIndex differs between them.
        RetroFitUtil request = new RetroFitUtil(mContext, RetroFactory.getIstance().getStringService().getVideo(RetroFactory.getHeaderMap(mContext, "260"), SpecialTopicId, pageIndex, pagesize));
        request.request(new ResponseListener<VideoBean>() {
            @Override
            public void onSuccess(final VideoBean mVideo) {
                refreshData(isRefresh, mVideo);
            }

            @Override
            public void onFail() {
                // On failure pageIndex is left unchanged, so the next attempt asks for the same
                // page again.
                iRecyclerView.setRefreshing(false);
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            }

        });

    }



    private void refreshData(boolean isRefresh, final VideoBean mVideo) {
        // A load-more page that arrives after a refresh cleared the list is dropped.
        if (!isRefresh && this.mVideo == null) return;
        title.setText(mVideo.getTitle());
        // Incremented for every accepted response, including an empty one. For example, the first
        // page moves it from 1 to 2, and a load-more of 20 items moves it to 3.
        pageIndex++;
        // The load-more footer is hidden after a 1000 ms delay, whichever branch follows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            }
        }, 1000);
        if (isRefresh) {
            iRecyclerView.setRefreshing(false);
            // A refresh adopts the response object itself, so later pages are appended into its
            // data list.
            this.mVideo = mVideo;
        } else {
            this.mVideo.getData().addAll(mVideo.getData());
        }
        // An empty page adds the "no more content" footer, and a non-empty refresh removes it
        // again. For example, pages of 20, 20 and 0 items end with 40 items and the footer shown.
        if(mVideo.getData().size() == 0) addFooter();
        else if (isRefresh) iRecyclerView.getFooterContainer().removeAllViews();

        // The adapter always receives the accumulated object, never just the new page.
        adapter.refresh(this.mVideo);
    }

    @Override
    public void onRefresh() {
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        if (YKUtil.isNetworkConnected(mContext)) {
            // Clearing mVideo makes refreshData drop any load-more page that is still in flight.
            mVideo = null;
            pageIndex = 1;
            initData(true);
        } else {
            iRecyclerView.setRefreshing(false);
            ToastUtil.showTextToast(mContext, getString(R.string.no_network_tips));
        }
    }

    @Override
    public void onLoadMore() {
        // Requires at least one item, so load-more cannot run before a refresh has filled the
        // list.
        if (loadMoreFooterView.canLoadMore() && adapter.getItemCount() > 0) {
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
                Toast.makeText(getActivity(), R.string.no_network_tips, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void addFooter() {
        TextView textView = new TextView(this);
        textView.setText("没有更多内容");
        textView.setTextSize(11f);
        textView.setTextColor(getResources().getColor(R.color._403f3f));
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 20, 10, 20);
        textView.setLayoutParams(params);
        // The footer is added only when the container is empty, so repeated empty pages do not
        // stack duplicates.
        if(iRecyclerView.getFooterContainer().getChildAt(0) == null)
            iRecyclerView.addFooterView(textView);

    }
}
