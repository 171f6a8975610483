/*
 * Consumes every key event on its dialog, so back and other keys cannot dismiss it.
 */
package com.xxx.video;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class IgnoreKeyListener implements
		android.content.DialogInterface.OnKeyListener {
	IgnoreKeyListener(JsWebChromeClient client) {
	}

	public final boolean onKey(DialogInterface dialog,
			int keyCode, KeyEvent event) {
		return true;
	}
}
