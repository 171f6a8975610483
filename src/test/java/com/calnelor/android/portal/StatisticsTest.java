/*
 * Checks that a signed-in user's id is attached to the page start and stop tracks a web page
 * screen records. A user with uid 7301 is stored, the screen is set up, paused and stopped, and
 * the finally block removes the user so later tests start signed out.
 */
package com.calnelor.android.portal;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.calnelor.android.portal.activity.BuildinWebViewActivity;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StatisticsTest extends PortalTestCase {

    @Test
    public void aScreensStartAndStopAreLoggedWithTheUserWhileItsSessionCallsRun() {
        Application app = RuntimeEnvironment.getApplication();
        YKUserInfoUtil.putUserInfo(app, "{\"uid\":7301,\"username\":\"stats\"}");
        try {
            Robolectric.buildActivity(BuildinWebViewActivity.class, new Intent(app, BuildinWebViewActivity.class)
                    .putExtra("url", System.getProperty("portal.host") + "/stub/page/shop/2")).setup().pause().stop();
            // The wait is on the stop track, which comes after the start track, so the start track
            // is asserted without a wait of its own.
            waitFor("the stop event", () -> tracked("http://page_stop?name=BuildinWebViewActivity&uid=7301"));
            assertTrue(tracked("http://page_start?name=BuildinWebViewActivity&uid=7301"));
        } finally {
            YKUserInfoUtil.delUserInfo(app);
        }
    }
}
