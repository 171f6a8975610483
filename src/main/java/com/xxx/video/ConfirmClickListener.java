/*
 * Dialog button handler that confirms the held JsResult, so the page's pending dialog gets a
 * positive answer.
 */
package com.xxx.video;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class ConfirmClickListener implements
		android.content.DialogInterface.OnClickListener {
	private JsResult result;

	ConfirmClickListener(JsWebChromeClient client, JsResult result) {
		this.result = result;
	}

	public final void onClick(
			DialogInterface dialog, int which) {
		result.confirm();
	}
}
