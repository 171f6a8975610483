/*
 * Dialog key listener that keeps nothing from its JsWebChromeClient argument; onKey logs each key
 * and returns true, consuming it, so Back can't cancel the dialog.
 */
package com.xxx.video;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

/**
 * This class provides Key listener for native dialogs.
 */
final class PromptKeyListener implements DialogInterface.OnKeyListener {

    PromptKeyListener(JsWebChromeClient owner) {
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        Log.v("onJsPrompt", "keyCode==" + keyCode + "event=" + event);
        return true;
    }
}
