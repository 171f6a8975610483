/*
 * Shows the user's feedback list with pull-to-refresh only, and opens FeedbackPublishActivity from
 * the title's right-hand text. The list loads through YKFeedbackManager, whose callback replaces
 * every row at once. Coming back from the publish screen triggers a fresh load.
 */
package com.calnelor.android.portal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.base.ActivityManager;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.adapter.FeedbackAdapter;
import com.calnelor.android.portal.custom.TitleView;
import com.calnelor.android.portal.custom.xlistview.XListView;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKFeedback;
import com.calnelor.android.portal.model.data.YKFeedbackInfo;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.YKFeedbackCallback;
import com.calnelor.android.portal.model.managers.YKFeedbackManager;

import java.util.ArrayList;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, YKFeedbackCallback {
    private TitleView titleView;
    private FeedbackAdapter feedbackAdapter;
    private XListView xListView;

    private YKFeedbackManager ykFeedbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        titleView = new TitleView(getActivity(), this);
        titleView.showRightText("写反馈");
        titleView.setTitle("意见反馈");
        titleView.showBack(true);

        ykFeedbackManager = new YKFeedbackManager(getActivity());
        ykFeedbackManager.setYkFeedbackCallback(this);

        xListView = (XListView) findViewById(R.id.xlistview_feedback);
        // Paging is turned off because the list request fetches everything in one call, and
        // onLoadMore does nothing.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.addFooterView(getFooter());
        feedbackAdapter = new FeedbackAdapter(getActivity());
        xListView.setAdapter(feedbackAdapter);

        // Starts the first load through the list's refresh path, which calls onRefresh and then
        // loadData.
        xListView.AutoRefresh();
    }

    private void loadData() {
        HttpTask task = ykFeedbackManager.requestFeedbackList();
        // The request task is registered with ActivityManager under this activity's TAG.
        ActivityManager.init().addTask(TAG, task);
    }

    private View getFooter() {
        return LinearLayout.inflate(getActivity(), R.layout.view_feedback_footer,null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagebutton_title_back:
                keyBack();
                break;
            case R.id.textview_title_right:
                Intent intent = new Intent(getActivity(), FeedbackPublishActivity.class);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads after any return from the publish screen, whatever the result code.
        xListView.AutoRefresh();
    }

    @Override
    public void doFeedbackListCallback(ArrayList<YKFeedback> ykFeedbacks, YKResult ykResult) {
        if (ykResult.isSucceeded()) {
            // Success replaces all rows. Failure keeps the old rows and shows a retry toast, and
            // both cases stop the list's loading animations.
            feedbackAdapter.setObjs(ykFeedbacks);
        } else {
            Toast.makeText(getActivity(), "请求失败，请重试", Toast.LENGTH_SHORT).show();
        }
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    @Override
    public void doFeedbackInfoCallback(ArrayList<YKFeedbackInfo> feedbackInfos, YKResult ykResult) {

    }

    @Override
    public void doFeedbackPublishCallback(YKResult ykResult) {

    }
}
