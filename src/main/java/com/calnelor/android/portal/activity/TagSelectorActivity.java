/*
 * Shows a paged list of articles for one tag, named by the TAG_NAME extra. Pull-to-refresh and
 * load-more both go through initData, which asks for the next page using pageIndex and previd, the
 * ID of the last item held. A refresh resets both values and replaces the list, while load-more
 * appends to it. When a page comes back empty a "no more" footer label is added once, and the next
 * refresh removes it.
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
import com.calnelor.android.portal.adapter.MyCollectAdapter;
import com.calnelor.android.portal.irecycleview.IRecyclerView;
import com.calnelor.android.portal.irecycleview.OnLoadMoreListener;
import com.calnelor.android.portal.irecycleview.OnRefreshListener;
import com.calnelor.android.portal.irecycleview.footer.LoadMoreFooterView;
import com.calnelor.android.portal.model.data.MyCollectArt;
import com.calnelor.android.portal.utils.ToastUtil;
import com.calnelor.android.portal.utils.YKUtil;

import java.util.ArrayList;
import java.util.List;

public class TagSelectorActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    //标签名称
    public static final String TAG_NAME = "tag_name";
    /**
     * Holds getActivity(), used for the adapter, requests and toasts.
     */
    private Context mContext;
    private LoadMoreFooterView loadMoreFooterView;
    private IRecyclerView iRecyclerView;
    private TextView title;
    private MyCollectAdapter adapter;
    /**
     * Items shown by the adapter; replaced by the server's list on refresh and appended to on
     * load-more.
     */
    private List<MyCollectArt.DataBean> mList = new ArrayList<>();
    /**
     * Next page number to request: 1 after a refresh, raised by one on every successful reply.
     */
    private int pageIndex = 1;
    private String tagName;
    /**
     * ID of the last item held, sent as a cursor; "0" means start from the beginning.
     */
    private String previd = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_fashion_layout);
        mContext = getActivity();
        findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.title);
        tagName = getIntent().getStringExtra(TAG_NAME);
        title.setText(tagName);
        iRecyclerView = (IRecyclerView) findViewById(R.id.irecyclerview);

        loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        iRecyclerView.setLayoutManager(layoutManager);
        //设置刷新数据的监听
        iRecyclerView.setOnRefreshListener(this);
        iRecyclerView.setOnLoadMoreListener(this);
        adapter = new MyCollectAdapter(mContext);
        iRecyclerView.setIAdapter(adapter);
        // Posted so the refresh indicator is set once the view is attached; onCreate sends no
        // request itself.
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
        // The request is built from previd, tagName and pageIndex as they are at call time, so
        // callers must set them first.
        new RetroFitUtil<MyCollectArt>(mContext, RetroFactory.getIstance()
                .getStringService().getListByTag(RetroFactory.getHeaderMap(mContext, "230"), previd, tagName, pageIndex))
                .request(new ResponseListener<MyCollectArt>() {
                    @Override
                    public void onSuccess(MyCollectArt myCollectArt) {
                        // Raised before the data is checked, so an empty page still moves
                        // pageIndex forward.
                        pageIndex++;
                        // The load-more footer is hidden one second later rather than at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                            }
                        }, 1000);
                        if (isRefresh) {
                            iRecyclerView.setRefreshing(false);
                            iRecyclerView.getFooterContainer().removeAllViews();
                            // On refresh the list object is swapped for the server's list, so
                            // later load-more calls append to that list.
                            mList = myCollectArt.getData();
                        } else {
                            mList.addAll(myCollectArt.getData());
                        }
                        // Cursor example: if the list ends with an item whose ID is 812, the next
                        // request sends previd "812"; an empty list keeps the old value.
                        if (mList.size() > 0) {
                            previd = mList.get(mList.size() - 1).getID() + "";
                        }
                        adapter.refresh(mList);
                        // Only the size of the newly received page decides the footer, not the
                        // total: 20 items held plus 0 new adds the "no more" label.
                        if (myCollectArt.getData().size() == 0) {
                            addFooter();
                        }
                    }

                    @Override
                    public void onFail() {
                        iRecyclerView.setRefreshing(false);
                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                    }
                });
    }

    @Override
    public void onRefresh() {

        // Hidden first so a leftover load-more status does not show during the refresh.
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        if (YKUtil.isNetworkConnected(mContext)) {
            // Reset before initData reads them, so the refresh asks for the first page again from
            // cursor "0".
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
        // Returns at once when the footer reports that it cannot load more.
        if (!loadMoreFooterView.canLoadMore()) {
            return;
        }
        // With an empty adapter, load-more does nothing, so refresh is the only way to fetch data.
        if (adapter.getItemCount() > 0) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            if (YKUtil.isNetworkConnected(mContext)) {

                initData(false);
            } else {
                // Posted to the view's queue, so GONE is applied after the current callback
                // finishes.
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
        // Adds the label only when the footer container is empty, so repeated empty pages never
        // stack a second label.
        if (iRecyclerView.getFooterContainer().getChildAt(0) == null) {
            iRecyclerView.addFooterView(textView);
        }
    }
}
