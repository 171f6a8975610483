/*
 * A form for starting a new feedback: the user types the content and an optional contact, and the
 * title bar's right-hand "提交" text sends it. The TextWatcher keeps that text disabled while the
 * trimmed content is empty and shows how many of MAX_INPUT_COUNT characters remain. The request
 * goes to a YKFeedbackManager whose callback is this activity. On success the screen closes
 * through keyBack; on failure it stays open so the user can retry.
 */
package com.calnelor.android.portal.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.custom.TitleView;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKFeedback;
import com.calnelor.android.portal.model.data.YKFeedbackInfo;
import com.calnelor.android.portal.model.managers.YKFeedbackCallback;
import com.calnelor.android.portal.model.managers.YKFeedbackManager;

import java.util.ArrayList;

/**
 * 发布新反馈界面
 */
public class FeedbackPublishActivity extends BaseActivity implements View.OnClickListener, TextWatcher, YKFeedbackCallback{
	/**
	 * Only feeds the remaining-count label; nothing in this class cuts input at this length.
	 */
	private final static int MAX_INPUT_COUNT = 500; // 最大的计数
	private YKFeedbackManager ykFeedbackManager; // 反馈接口
	private TitleView titleView; // bar
	private EditText editText_contact, editText_content; // 联系方式输入框、反馈内容输入框
	private TextView textView_last_words; // 剩余字数显示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_publish);
		//反馈接口初始化
		ykFeedbackManager = new YKFeedbackManager(getActivity());
		ykFeedbackManager.setYkFeedbackCallback(this);
		//标题bar初始化
		titleView = new TitleView(getActivity(), this);
		// Disabled from the start because the content box is empty; onTextChanged enables it once
		// non-blank text is typed.
		titleView.setRightTextEnabled(false);
		titleView.showRightText("提交");
		titleView.setTitle("反馈");
		titleView.showBack(true);
		//其他控件初始化
		textView_last_words = (TextView)findViewById(R.id.textview_feedback_publish_last_words);
		editText_contact = (EditText)findViewById(R.id.edittext_feedback_publish_contact);
		editText_content = (EditText)findViewById(R.id.edittext_feedback_publish_content);
		editText_content.addTextChangedListener(this); // 输入框的输入监听
	}
	
	
	/**
	 * onclick事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_title_right:
			//发布反馈
			String contact = editText_contact.getText().toString();
			String content = editText_content.getText().toString();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(getActivity(), "反馈内容不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			// New feedback is sent with type "1" and an empty thread id, unlike replies from
			// FeedbackInfoActivity, which send type "2" and the thread's opid. This check uses the
			// untrimmed text, but the button is only enabled when the trimmed text is non-empty.
			ykFeedbackManager.requestFeedbackPublish("1", content, contact, "");
			break;
		case R.id.imagebutton_title_back:
			keyBack();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	/**
	 * 输入框输入改变，更新提交按钮的ENABLE状态，更新剩余字数
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Trimmed length, so spaces alone keep submit disabled. For example, 12 characters plus 3
		// trailing spaces give 12 and the label "剩余488字". The count is not clamped, so 510
		// characters show "剩余-10字".
		int currentLength = editText_content.getText().toString().trim().length();
		int lastCount = MAX_INPUT_COUNT - currentLength;
		titleView.setRightTextEnabled(currentLength>0);
		textView_last_words.setText("剩余" + lastCount + "字");
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	/**
	 * 提交反馈回调
	 */
	@Override
	public void doFeedbackPublishCallback(YKResult result) {
		if (result.isSucceeded()) {
			//发布反馈成功
			Toast.makeText(getActivity(), "反馈发布成功", Toast.LENGTH_SHORT).show();
			keyBack();
		}
		else{
			Toast.makeText(getActivity(), "反馈发布失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	public void doFeedbackListCallback(ArrayList<YKFeedback> feedbacks,
			YKResult result) {
		
	}


	@Override
	public void doFeedbackInfoCallback(ArrayList<YKFeedbackInfo> feedbacks,
			YKResult result) {
		
	}
}
