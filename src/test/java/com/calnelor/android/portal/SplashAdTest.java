package com.calnelor.android.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnelor.android.portal.activity.LoadingActivity;
import com.calnelor.android.portal.activity.MainActivity;
import com.calnelor.android.portal.activity.WebActivity;
import com.calnelor.android.portal.utils.SharedPreferencesUtils;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.quabevik.main.QuabevikBannerAd;
import com.xxx.video.AdBannerView;
import com.xxx.video.CloseButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.AdServer;

/** The splash ad of slot 1059 on a start after the first (no guide). */
public class SplashAdTest extends PortalTestCase {

    /** Starts the app as on any start after the first, and waits until the splash ad shows its first ad. */
    static LoadingActivity startWithSplashAd() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.getInstance(app).putKVP(YKDeviceInfoUtil.getAppVersion(app), false);
        final LoadingActivity loading = shown(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        waitIdle("the splash ad", () -> current(splash(loading)) != null);
        return loading;
    }

    /** Starts the app as on any start after the first and goes on past the splash ad to MainActivity. */
    static MainActivity startToMain() {
        LoadingActivity loading = startWithSplashAd();
        waitFor("MainActivity", () -> loading.isFinishing());
        return next(loading, MainActivity.class);
    }

    static QuabevikBannerAd splash(LoadingActivity loading) {
        ViewGroup container = loading.findViewById(R.id.rl_ad_container);
        return container.getChildCount() > 0 ? (QuabevikBannerAd) container.getChildAt(0) : null;
    }

    static AdBannerView current(QuabevikBannerAd banner) {
        return banner == null ? null : (AdBannerView) banner.getCurrentView();
    }

    @Test
    public void splashAdLeadsOnToMainAfterItsInterval() {
        LoadingActivity loading = startWithSplashAd();
        assertEquals(1059001, current(splash(loading)).getAdInfo().getId());
        // The box's interval is 5 s, which the app shortens to 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertFalse(loading.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(loading.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clickOnTheSplashAdOpensItsPage() {
        LoadingActivity loading = startWithSplashAd();
        current(splash(loading)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // MainActivity goes under the ad's page; the app handled the click (true), so the SDK
        // opens no browser of its own.
        List<Intent> started = started(loading);
        assertEquals(2, started.size());
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(WebActivity.class.getName(), started.get(1).getComponent().getClassName());
        assertTrue(started.get(1).getStringExtra("detailUrl").endsWith("/ad.adserver.example/page/1059001"));
        waitIdle("the click report", () -> AdServer.clicks.contains("cid=1059&id=1059001"));
    }

    @Test
    public void closeButtonCountsDownAndClosesOnlyAtZero() {
        LoadingActivity loading = startWithSplashAd();
        final QuabevikBannerAd banner = splash(loading);
        waitIdle("the close button", () -> closeButton(current(banner)) != null);
        final CloseButton close = closeButton(current(banner));
        final TextView text = (TextView) close.getChildAt(0);
        // the countdown ticks in real time, so a slow test may see it skip a second
        waitIdle("the countdown", () -> close.badge.count > 0 && close.badge.count < 5);
        assertEquals(close.badge.count + "s", text.getText().toString());
        close.performClick();
        assertEquals(banner, splash(loading));
        waitIdle("the end of the countdown", () -> close.badge.count <= 0);
        close.performClick();
        assertNull(splash(loading));
        assertEquals(0, banner.getChildCount());
    }

    /** The activities that the given one started, oldest first. */
    static List<Intent> started(Activity from) {
        List<Intent> started = new ArrayList<>();
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            started.add(0, i);
        }
        return started;
    }

    private static CloseButton closeButton(ViewGroup view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof CloseButton) {
                return (CloseButton) child;
            }
        }
        return null;
    }
}
