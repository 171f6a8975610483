/*
 * Cancels the held JsResult when its dialog is cancelled rather than closed by a button, so the
 * page still gets an answer.
 */
package com.xxx.video;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class CancelListener implements
		android.content.DialogInterface.OnCancelListener {
	private JsResult result;

	CancelListener(JsWebChromeClient client, JsResult result) {
		this.result = result;
	}

	public final void onCancel(DialogInterface dialog) {
		result.cancel();
	}
}
