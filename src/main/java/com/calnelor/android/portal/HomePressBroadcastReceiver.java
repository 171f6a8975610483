/*
 * Marks the app as in the background when the system closes its dialogs because the Home key was
 * pressed. Broadcasts with any other action or any other reason are ignored.
 */
package com.calnelor.android.portal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听 Home 键（ACTION_CLOSE_SYSTEM_DIALOGS，reason 为 homekey），通知 BackgroundStateManager 应用已进入后台。
 */
public class HomePressBroadcastReceiver extends BroadcastReceiver {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // Comparing from the constant side means a missing reason extra simply fails the check
            // instead of throwing.
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                BackgroundStateManager.getInstance().setIsBackground(true);
            }
        }
    }
}
