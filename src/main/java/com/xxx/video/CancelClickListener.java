/*
 * Dialog button handler that cancels the held JsResult, so the page's pending confirm call gets a
 * negative answer.
 */
package com.xxx.video;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class CancelClickListener implements
		android.content.DialogInterface.OnClickListener {
	private JsResult result;

	CancelClickListener(JsWebChromeClient client, JsResult result) {
		this.result = result;
	}

	public final void onClick(
			DialogInterface dialog, int which) {
		result.cancel();
	}
}
