/*
 * Base screen that keeps itself in two Context fields, wires a shared top bar, and implements the
 * gesture listener with empty callbacks that report every gesture as unhandled. Subclasses
 * override only the gesture callbacks they need. initTopbar must run after the subclass sets its
 * content view, because it looks up the title text and back button in that layout.
 */
package com.calnelor.android.portal;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 带顶栏（返回键、居中标题 centerview）和手势回调的页面基类；手势默认不处理，子类按需覆盖
 */
public class BaseActivity extends com.calnelor.android.portal.activity.base.BaseActivity
		implements GestureDetector.OnGestureListener {

	protected Context mContext;
	protected Context context;
	protected TextView centerview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		context = this;
	}

	/**
	 * 绑定顶栏：返回键关闭页面，标题由子类设到 centerview
	 */
	protected void initTopbar() {
		// centerview stays null until initTopbar has run, so subclasses set the title only after
		// calling it.
		centerview = (TextView) findViewById(R.id.textview_title_mid);
		findViewById(R.id.imagebutton_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
