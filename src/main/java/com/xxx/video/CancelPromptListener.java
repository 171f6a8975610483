/*
 * Dialog button handler that cancels the held JsPromptResult, so the page's prompt call gets null
 * instead of the entered text.
 */
package com.xxx.video;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class CancelPromptListener implements
		android.content.DialogInterface.OnClickListener {
	private JsPromptResult result;

	CancelPromptListener(JsWebChromeClient client,
			JsPromptResult result) {
		this.result = result;
	}

	public final void onClick(
			DialogInterface dialog, int which) {
		result.cancel();
	}
}
