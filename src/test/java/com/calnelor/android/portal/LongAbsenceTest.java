/*
 * Tests what the app does on coming back from the background, with the BackgroundStateManager
 * singleton rebuilt before each test. leaveAndComeBack sends the Home-key broadcast, stops the
 * screen, moves the stored leave time back by the given minutes and restarts the screen. After 31
 * minutes away LoadingActivity must start with just_finish; after 29 minutes nothing starts, and
 * the splash-ad count reaches the stats host instead. Tracks and stats posts are read from the
 * test server's records.
 */
package com.calnelor.android.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.calnelor.android.portal.activity.BuildinWebViewActivity;
import com.calnelor.android.portal.activity.LoadingActivity;
import com.calnelor.android.portal.activity.MainActivity;
import com.calnelor.android.portal.utils.SharedPreferencesUtils;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class LongAbsenceTest extends PortalTestCase {

    /** The manager keeps the application it first saw; bind it to this test's, as a new process would. */
    @Before
    public void startTheStateManagerAfresh() {
        // Clearing the static instance first makes init build a new manager on this test's
        // application.
        ReflectionHelpers.setStaticField(BackgroundStateManager.class, "mInstance", null);
        BackgroundStateManager.init((YKApplication) RuntimeEnvironment.getApplication());
    }

    /**
     * Opens a screen, leaves it with the Home key and comes back after the given minutes. The app
     * reads the time away from System.currentTimeMillis, which Robolectric's clock does not drive,
     * so the leave time it keeps is moved back instead of waiting.
     */
    private static BuildinWebViewActivity leaveAndComeBack(int minutes) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<BuildinWebViewActivity> screen = Robolectric.buildActivity(BuildinWebViewActivity.class,
                new Intent(app, BuildinWebViewActivity.class).putExtra("url", System.getProperty("portal.host") + "/stub/page/shop/3")).setup();
        // The system-dialogs broadcast with reason "homekey" is how a Home press reaches the app;
        // idling the looper delivers it before the background check.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BackgroundStateManager.getInstance().isBackground());
        // Pause and stop come after the broadcast, in the order a Home press produces.
        screen.pause().stop();
        // minutes * 60000L is computed in long arithmetic. For example, 31 minutes puts the leave
        // time 1860000 ms back and 29 minutes 1740000 ms back, on either side of half an hour.
        ReflectionHelpers.setStaticField(BackgroundStateManager.class, "mLeaveTime", System.currentTimeMillis() - minutes * 60000L);
        // Restart and resume run the return, where the manager compares the current time with the
        // moved leave time.
        return screen.restart().resume().get();
    }

    /**
     * Looks only at posts from index from onward, so earlier requests of the same kind do not
     * count. The list is copied before taking the sublist, so posts added meanwhile do not disturb
     * the loop.
     */
    private static boolean statsGot(int from, String request) {
        List<String> posts = new ArrayList<>(portal.statsPosts);
        for (String s : posts.subList(from, posts.size())) {
            // Each post is its request followed by a space, so the prefix plus a space matches
            // that exact request and not a longer query.
            if (s.startsWith(request + " ")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void afterMoreThanHalfAnHourAwayTheSplashIsShownAgainJustToFinish() {
        BuildinWebViewActivity screen = leaveAndComeBack(31);
        Intent splash = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), splash.getComponent().getClassName());
        // just_finish asks the splash to end without starting MainActivity again.
        assertTrue(splash.getBooleanExtra("just_finish", false));
        waitFor("the leave and the return", () -> tracked("http://track.example/app_background?coordinate=")
                && tracked("http://track.example/app_forground?coordinate="));

        // The splash ad runs its time and goes, back to the screen left, without a second MainActivity.
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.getInstance(app).putKVP(YKDeviceInfoUtil.getAppVersion(app), false);
        // The splash is built from the exact intent the screen started, and is marked as shown.
        final LoadingActivity loading = shown(Robolectric.buildActivity(LoadingActivity.class, splash).setup().get());
        waitFor("the splash's end", () -> loading.isFinishing());
        // With no intent left, the splash finished without opening another screen, MainActivity
        // included.
        assertNull(shadowOf(loading).getNextStartedActivity());
    }

    @Test
    public void withinHalfAnHourTheSplashAdIsCountedAtTheStatsHost() {
        // Recorded before leaving, so statsGot sees only the posts made from this return.
        final int from = portal.statsPosts.size();
        BuildinWebViewActivity screen = leaveAndComeBack(29);
        // Under half an hour away nothing is started, and the screen that was left simply resumes.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Both the count path /s and the pixel path /t must arrive, with the same query.
        waitFor("the count and its pixel", () -> statsGot(from, "/s?z=site&c=147&op=1") && statsGot(from, "/t?z=site&c=147&op=1"));
    }

    @Test
    public void leavingWithBackTwiceMarksTheBackgroundAndTracksTheStop() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back is pressed twice, and only finishing after both presses is checked.
        main.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        main.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.get().isFinishing());
        // The rest of the lifecycle runs here, so the background state comes from the stop and not
        // from a Home broadcast.
        main.pause().stop().destroy();
        assertTrue(BackgroundStateManager.getInstance().isBackground());
        // The stop and the background event are tracked at different hosts, and both must be
        // recorded.
        waitFor("the stop", () -> tracked("http://tracker.example/app_stop?coordinate=") && tracked("http://track.example/app_background?"));
    }
}
