package com.xxx.video;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

/**
 * This class implements dialog YES button click listener of native dialogs for Webview.
 */
final class PromptConfirmListener implements DialogInterface.OnClickListener {

    private EditText input;
    private JsPromptResult result;

    PromptConfirmListener(JsWebChromeClient owner, JsPromptResult result, EditText input) {
        this.result = result;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Confirms the prompt with the typed text, which may be empty.
        result.confirm(input.getText().toString());
    }

}
