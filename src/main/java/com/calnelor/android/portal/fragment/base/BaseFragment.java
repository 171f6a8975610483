package com.calnelor.android.portal.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnelor.android.portal.activity.base.ActivityManager;
import com.calnelor.android.portal.model.base.YKTask;

/**
 * Base of the portal fragments. Subclasses call setContentView in onCreate and look their views up
 * in contentView; the same view is handed back by every onCreateView, so a page the pager drops
 * and rebuilds keeps its list and state.
 */
public class BaseFragment extends Fragment {

	protected View contentView;

	/**
	 * Whether this page is the one shown; set by setIsVisible.
	 */
	protected boolean mIsVisible;

	/**
	 * Inflates the page without a parent; onCreateView returns it.
	 */
	public void setContentView(int layoutResId) {
		contentView = LayoutInflater.from(getActivity()).inflate(layoutResId, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (contentView != null && contentView.getParent() != null) {
			// A pager rebuilding the page: the view is still in its old container.
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		return contentView;
	}

	public void setIsVisible(boolean isVisible) {
		mIsVisible = isVisible;
	}

	public boolean isIsVisible() {
		return mIsVisible;
	}

	/**
	 * Called by MainActivity when the tag sheet opens (true) or closes (false) over this page.
	 */
	public void onBottomSheetBehaviorChanged(boolean isShowing) {
	}

	/**
	 * Files the request under the fragment's tag, so it is cancelled when the fragment is destroyed.
	 */
	public void addTask(YKTask task) {
		ActivityManager.init().addTask(getTag(), task);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityManager.init().cancelTask(getTag());
	}
}
