// Stand-in for the JPush SDK's JPushInterface: the activity resume/pause calls the app makes, kept
// as no-ops; no push connection is made.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
