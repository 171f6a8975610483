/*
 * Dialog button handler for the browser: the positive button opens the browser's url in an
 * external viewer with an ACTION_VIEW intent; other buttons do nothing.
 */
package com.quabevik.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class BrowserOpenListener implements DialogInterface.OnClickListener {
    private QuabevikBrowser browser;

    BrowserOpenListener(QuabevikBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            try {
                Uri parse = Uri.parse(this.browser.url);
                Intent intent = new Intent(Intent.ACTION_VIEW, parse);
                this.browser.startActivity(intent);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }
}
