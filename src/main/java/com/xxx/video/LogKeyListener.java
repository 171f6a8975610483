/*
 * Logs each key code and event under the onJsConfirm tag, then consumes the event so no key can
 * dismiss the dialog.
 */
package com.xxx.video;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

final class LogKeyListener implements
		android.content.DialogInterface.OnKeyListener {
	LogKeyListener(JsWebChromeClient client) {
	}
	
	public final boolean onKey(DialogInterface dialog,
			int keyCode, KeyEvent event) {
		
		Log.v("onJsConfirm", "keyCode==" + keyCode + "event="
				+ event);
		
		return true;
	}
}
