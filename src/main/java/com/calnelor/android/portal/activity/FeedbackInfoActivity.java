/*
 * Shows the message records of one feedback thread, identified by the "opid" extra, and lets the
 * user post a reply to it. Loading and posting both go through one YKFeedbackManager whose
 * callback is this activity. Each request's HttpTask is registered with ActivityManager under TAG,
 * and the results come back through doFeedbackInfoCallback and doFeedbackPublishCallback. The list
 * loads from the pull-to-refresh hook onRefresh, so onCreate must wire the manager, adapter and
 * list listener before a refresh is started.
 */
package com.calnelor.android.portal.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.base.ActivityManager;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.adapter.FeedbackInfoAdapter;
import com.calnelor.android.portal.custom.TitleView;
import com.calnelor.android.portal.custom.xlistview.XListView;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKFeedback;
import com.calnelor.android.portal.model.data.YKFeedbackInfo;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.YKFeedbackCallback;
import com.calnelor.android.portal.model.managers.YKFeedbackManager;

import java.util.ArrayList;

/**
 * 展开的某条反馈时的反馈记录Activity
 */
@SuppressLint("ResourceAsColor")
public class FeedbackInfoActivity extends BaseActivity implements View.OnClickListener, YKFeedbackCallback, XListView.IXListViewListener{
	private EditText editText; // 输入框
	private XListView xListView; // 反馈信息列表
	private TitleView titleView; // 标题bar
	private FeedbackInfoAdapter feedbackInfoAdapter; // 反馈信息适配器
	private YKFeedbackManager ykFeedbackManager; // 反馈接口
	
	/**
	 * Thread id sent with every load and reply request. onCreate replaces it with the "opid"
	 * extra, and the bundle is dereferenced without a check, so the starting intent must carry
	 * extras.
	 */
	private String opid = ""; // 反馈的id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_info);
		//处理上个界面传来的数据
		Bundle bundle = getIntent().getExtras();
		opid = bundle.getString("opid");
		
		titleView = new TitleView(getActivity(), this);
		titleView.showBack(true);
		titleView.setTitle("反馈");
		titleView.setBackgroundColor(android.R.color.transparent);
		
		//初始化反馈接口，并拉取反馈信息数据
		ykFeedbackManager = new YKFeedbackManager(getActivity());
		ykFeedbackManager.setYkFeedbackCallback(this);
		editText = (EditText)findViewById(R.id.edittext_feedback_info_content);
		xListView = (XListView)findViewById(R.id.xlistview_feedback_info);
		xListView.setXListViewListener(this);
		findViewById(R.id.button_feedback_info_submit).setOnClickListener(this);
		feedbackInfoAdapter = new FeedbackInfoAdapter(getActivity());
		xListView.setAdapter(feedbackInfoAdapter);
		// Called last, once the listener and adapter are set, so the refresh it begins has a
		// handler and a place to show rows.
		xListView.AutoRefresh();
	}
	
	/**
	 * 请求反馈信息列表数据
	 */
	private void loadData(){
		HttpTask httpTask = ykFeedbackManager.requestFeedbackInfo(opid);
		ActivityManager.init().addTask(TAG, httpTask);
	}
	
	/**
	 * 回复反馈
	 */
	private void publishData(String type, String phone, String content){
		// Mind the argument order: publishData takes (type, phone, content), but the manager takes
		// (type, content, phone, opid), so the values are reordered here.
		HttpTask httpTask = ykFeedbackManager.requestFeedbackPublish(type, content, phone, opid);
		ActivityManager.init().addTask(TAG, httpTask);
	}
	/**
	 * 请求反馈接口回调函数
	 */
	@Override
	public void doFeedbackListCallback(ArrayList<YKFeedback> feedbacks,YKResult result) {
		
	}
	
	@Override
	public void doFeedbackInfoCallback(ArrayList<YKFeedbackInfo> feedbacks,
			YKResult result) {
		if (result.isSucceeded()) {
			//请求成功，将反馈数据更新到列表中
			feedbackInfoAdapter.setObjs(feedbacks);
			// Selects the last position the list reports, so after each load the view lands on the
			// newest records at the bottom.
			xListView.setSelection(xListView.getCount() - 1);
			
		}
		else{
			Toast.makeText(getActivity(), "请求失败，请重试", Toast.LENGTH_SHORT).show();
		}
		//刷新结束
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}
	@Override
	public void doFeedbackPublishCallback(YKResult result) {
		if (result.isSucceeded()) {
			//发布反馈成功
			editText.setText("");
			ykFeedbackManager.requestFeedbackInfo(opid);
			Toast.makeText(getActivity(), "反馈发布成功", Toast.LENGTH_SHORT).show();
		}
		else{
			Toast.makeText(getActivity(), "发布失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * onclick事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_feedback_info_submit:
			//发布反馈
			String content = editText.getText().toString();
			//反馈信息是否为空
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(getActivity(), "反馈内容不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			//发布反馈内容
			publishData("2", "", content);
			break;
		case R.id.imagebutton_title_back:
			keyBack();
			break;
		default:
			break;
		}
	}


	/**
	 * 下拉刷新拉取数据
	 */
	@Override
	public void onRefresh() {
		//加载数据
		loadData();
	}
	/**
	 * Left empty: the whole thread is fetched on refresh, with no paging.
	 */
	@Override
	public void onLoadMore() {
	}

	
}
