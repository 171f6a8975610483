/*
 * Pull-to-refresh header that turns RefreshTrigger callbacks into what it shows: an arrow while
 * dragging, a progress bar while refreshing and a success icon when done, along with a status
 * text. onStart stores the header height, and onMove compares the drag distance with it to choose
 * the drag or release prompt. The rotated flag is shared by onMove, onComplete and onReset. It
 * lets each arrow rotation play once per threshold crossing rather than on every move event.
 */
package com.calnelor.android.portal.irecycleview.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.irecycleview.RefreshTrigger;

public class ClassicRefreshHeaderView extends RelativeLayout implements
		RefreshTrigger {
	private TextView tvRefresh;
	private ImageView ivArrow;
	private ImageView ivSuccess;
	private ProgressBar progressBar;

	private Animation rotateUp;
	private Animation rotateDown;
	/**
	 * True once rotateUp has been started; onMove checks it so neither rotation restarts on each
	 * move event.
	 */
	private boolean rotated = false;
	/**
	 * Threshold set by onStart; it stays 0 until then, so any positive move shows the release
	 * prompt.
	 */
	private int mHeight;

	public ClassicRefreshHeaderView(Context context) {
		this(context, null);
	}

	public ClassicRefreshHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClassicRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// The findViewById calls below rely on this layout having these ids.
		inflate(context, R.layout.layout_irecyclerview_classic_refresh_header_view, this);
		tvRefresh = (TextView) findViewById(R.id.tvRefresh);
		tvRefresh.setTextColor(Color.parseColor("#8899a6"));
		ivArrow = (ImageView) findViewById(R.id.ivArrow);
		ivSuccess = (ImageView) findViewById(R.id.ivSuccess);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		rotateUp = AnimationUtils.loadAnimation(context, R.anim.rotate_up);
		rotateDown = AnimationUtils.loadAnimation(context, R.anim.rotate_down);
	}

	@Override
	public void onStart(boolean automatic, int headerHeight, int finalHeight) {
		this.mHeight = headerHeight;
		progressBar.setIndeterminate(false);
	}

	@Override
	public void onMove(boolean isComplete, boolean automatic, int moved) {
		// When isComplete is true nothing changes, so the completed view stays up while the header
		// moves.
		if (!isComplete) {
			ivArrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			ivSuccess.setVisibility(View.GONE);
			// With headerHeight 120, moved 120 keeps the drag prompt and 121 switches to release,
			// turning the arrow up once.
			if(moved <= mHeight){
				//Dragging
				// changing icon
				if (rotated) {
					// Clearing first stops a rotation still running before the other one starts.
					ivArrow.clearAnimation();
					ivArrow.startAnimation(rotateDown);
					rotated = false;
				}
				
				tvRefresh.setText("下拉刷新");
			}else{
				//relaseToRefresh
				tvRefresh.setText("松开刷新数据");
				// change icon
				if (!rotated) {
					ivArrow.clearAnimation();
					ivArrow.startAnimation(rotateUp);
					rotated = true;
				}
			}
		}
	}

	@Override
	public void onRelease() {
	}

	@Override
	public void onRefresh() {
		ivSuccess.setVisibility(View.GONE);
		ivArrow.clearAnimation();
		ivArrow.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		// Change to refresh page
		tvRefresh.setText("正在加载");
	}

	@Override
	public void onComplete() {
		//Rotate back always
		rotated = false;
		//Show completed page
		ivSuccess.setVisibility(View.VISIBLE);
		ivArrow.clearAnimation();
		ivArrow.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		tvRefresh.setText("加载完成");
	}

	@Override
	public void onReset() {
		//Rotate back always
		rotated = false;
		// The text is left as it was; only the three icons are hidden.
		ivSuccess.setVisibility(View.GONE);
		ivArrow.clearAnimation();
		ivArrow.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}
}
