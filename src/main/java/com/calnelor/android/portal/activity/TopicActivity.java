/*
 * Shows one topic as a paged list, chosen by the "stid" extra, with the title taken from each
 * server reply. Pull-to-refresh and load-more share initData, which sends the last item's ID as
 * previd, a page size of count and pageIndex. Refresh resets the cursor and replaces the list,
 * while load-more appends to it. An empty page adds a single "no more" footer label, which the
 * next refresh clears.
 */
package com.calnelor.android.portal.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.Retrofit.ResponseListener;
import com.calnelor.android.portal.Retrofit.RetroFactory;
import com.calnelor.android.portal.Retrofit.RetroFitUtil;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.adapter.TopicAdapter;
import com.calnelor.android.portal.irecycleview.IRecyclerView;
import com.calnelor.android.portal.irecycleview.OnLoadMoreListener;
import com.calnelor.android.portal.irecycleview.OnRefreshListener;
import com.calnelor.android.portal.irecycleview.footer.LoadMoreFooterView;
import com.calnelor.android.portal.model.data.TopicBean;
import com.calnelor.android.portal.utils.ToastUtil;
import com.calnelor.android.portal.utils.YKUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *  专题
 */
public class TopicActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    private Context mContext;
    private LoadMoreFooterView loadMoreFooterView;
    private IRecyclerView iRecyclerView;
    private TextView title;
    private TopicAdapter adapter;
    private List<TopicBean.DataBean> mList = new ArrayList<>();
    /**
     * Page number for the next request; onRefresh resets it to 1 and each success raises it by
     * one.
     */
    private int pageIndex = 1;
    /**
     * Topic id read from the "stid" extra in onCreate and sent as it is with every request.
     */
    private String stid;
    /**
     * Cursor holding the ID of the last item held; it is "0" before the first page.
     */
    private String previd = "0";
    /**
     * Page size for each request, sent as the string "20".
     */
    private int count = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_fashion_layout);
        mContext = getActivity();
        findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.title);
        stid = getIntent().getStringExtra("stid");
        iRecyclerView = (IRecyclerView) findViewById(R.id.irecyclerview);

        loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        iRecyclerView.setLayoutManager(layoutManager);
        //设置刷新数据的监听
        iRecyclerView.setOnRefreshListener(this);
        iRecyclerView.setOnLoadMoreListener(this);
        adapter = new TopicAdapter(mContext);
        iRecyclerView.setIAdapter(adapter);
        // Posted so the refresh indicator is set only after the view is attached; onCreate itself
        // sends no request.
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
        // Request values are read at call time, which is why onRefresh resets pageIndex and previd
        // before calling this.
        new RetroFitUtil<TopicBean>(mContext, RetroFactory.getIstance()
                .getStringService().getTopic(RetroFactory.getHeaderMap(mContext, "157"), previd, stid, count + "", pageIndex))
                .request(new ResponseListener<TopicBean>() {
                    @Override
                    public void onSuccess(TopicBean s) {
                        // Raised before the reply is checked, so an empty page also moves
                        // pageIndex forward.
                        pageIndex++;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                            }
                        }, 1000);
                        // The title is set from every reply, including load-more pages, so the
                        // title of the latest reply is the one shown.
                        title.setText(s.getTitle());
                        if (isRefresh) {
                            iRecyclerView.setRefreshing(false);
                            // Removing the footer views drops an earlier "no more" label so it can
                            // be added again later.
                            iRecyclerView.getFooterContainer().removeAllViews();
                            // The list object is swapped for the server's list, which the adapter
                            // and later appends then use.
                            mList = s.getData();
                        } else {
                            mList.addAll(s.getData());
                        }
                        if (mList.size() > 0) {
                            // For example, items ending in ID 305 make the next request send
                            // previd "305"; an empty list keeps the last cursor.
                            previd = mList.get(mList.size() - 1).getID() + "";
                        }
                        adapter.refresh(mList);
                        // Decided by the new page alone: 0 new items add the label, whatever the
                        // total.
                        if (s.getData().size() == 0) {
                            addFooter();
                        }
                    }

                    @Override
                    public void onFail() {
                        // On failure both the refresh and load-more indicators are cleared, and
                        // pageIndex and previd keep their values.
                        iRecyclerView.setRefreshing(false);
                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                    }
                });
    }

    @Override
    public void onRefresh() {

        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        if (YKUtil.isNetworkConnected(mContext)) {
            // Reset before initData so the refresh fetches from the first page.
            pageIndex = 1;
            previd = "0";
            initData(true);
        } else {
            iRecyclerView.setRefreshing(false);
            ToastUtil.showTextToast(mContext, getString(R.string.no_network_tips));
        }
    }

    @Override
    public void onLoadMore() {
        if (!loadMoreFooterView.canLoadMore()) {
            return;
        }
        // Load-more sends a request only when at least one item is shown; otherwise nothing
        // happens.
        if (adapter.getItemCount() > 0) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            if (YKUtil.isNetworkConnected(mContext)) {

                initData(false);
            } else {
                // Set through post on the list view, so the GONE status is applied after the
                // current callback returns; the toast then reports that there is no network.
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
        textView.setTextSize(11);
        textView.setTextColor(getResources().getColor(R.color._403f3f));
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 20, 10, 20);
        textView.setLayoutParams(layoutParams);
        // The footer container is checked first, so at most one end label is shown at a time.
        if (iRecyclerView.getFooterContainer().getChildAt(0) == null) {
            iRecyclerView.addFooterView(textView);
        }
    }
}
