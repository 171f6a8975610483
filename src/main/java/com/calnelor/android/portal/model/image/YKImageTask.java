/*
 * Carries one image request's result object and callback, plus an optional sub task that cancel
 * passes on to; doCallback hands the task itself and its object to the callback.
 */
package com.calnelor.android.portal.model.image;

import com.calnelor.android.portal.model.base.YKTask;

public class YKImageTask extends YKTask {

	private YKImageTask mSubTask;

	private YKMultiMediaObject mObject;

	private Callback mCallback;

	public YKImageTask getmSubTask() {
		return mSubTask;
	}

	public void setmSubTask(YKImageTask mSubTask) {
		this.mSubTask = mSubTask;
	}

	public void cancel() {
		// Passes the cancellation on to the sub task, if one is set.
		if (null != mSubTask) {
			mSubTask.cancel();
		}
	}

	public YKMultiMediaObject getObject() {
		return mObject;
	}

	public void setObject(YKMultiMediaObject mObject) {
		this.mObject = mObject;
	}

	public Callback getCallback() {
		return mCallback;
	}

	public void setCallback(Callback mCallback) {
		this.mCallback = mCallback;
	}

	/**
	 * Does nothing when no callback is set; the object passed is whatever setObject last stored,
	 * possibly null.
	 */
	public void doCallback() {
		if (null != mCallback) {
			mCallback.callback(this, this.mObject);
		}
	}

	@Override
	public void cancelTask() {

	}

	/**
	 * Same effect as setmSubTask.
	 */
	public void setSubTask(YKImageTask mSubTask) {
		this.mSubTask = mSubTask;
	}

}
