/*
 * A Handler that holds its Activity weakly, so queued messages don't keep it alive. Subclasses
 * must null-check get().
 */
package com.calnelor.android.portal;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    protected WeakReference<Activity> mWeakReference;

    public WeakHandler(Activity activity) {
        mWeakReference = new WeakReference<>(activity);
    }
}
