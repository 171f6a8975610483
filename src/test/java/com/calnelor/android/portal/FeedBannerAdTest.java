package com.calnelor.android.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.calnelor.android.portal.activity.MainActivity;
import com.calnelor.android.portal.activity.WebActivity;
import com.calnelor.android.portal.fragment.FocusFragment;
import com.quabevik.main.QuabevikBannerAd;
import com.xxx.video.AdBannerView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stub.AdServer;

/** The banner on the focus feed's first head page: shown, reported, rotated and clicked. */
public class FeedBannerAdTest extends PortalTestCase {

    static FocusFragment focusFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FocusFragment) {
                return (FocusFragment) f;
            }
        }
        throw new AssertionError("no focus feed");
    }

    @Test
    public void focusBannerRotatesReportsAndOpensItsPage() {
        MainActivity main = SplashAdTest.startToMain();
        // The head pager opens on page 0, which holds the banner of the first focus slot. The
        // app's own timers wait (the pager's turning among them) while the ads come and rotate.
        final Map<String, QuabevikBannerAd> pages = ReflectionHelpers.getField(focusFragment(main), "adFocus");
        waitIdle("the banner on the head", () -> pages.get("0") != null && pages.get("0").isShown()
                && SplashAdTest.current(pages.get("0")) != null);
        final QuabevikBannerAd banner = pages.get("0");
        final String cid = banner.getCid();
        assertEquals(YKApplication.FocusTopAds[0], cid);
        final int first = SplashAdTest.current(banner).getAdInfo().getId();
        // The page's exposure reaches the banner after 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitIdle("its impression", () -> AdServer.impressions.contains("cid=" + cid + "&id=" + first));
        waitIdle("the next ad", () -> SplashAdTest.current(banner).getAdInfo().getId() != first);
        AdBannerView next = SplashAdTest.current(banner);
        final int id = next.getAdInfo().getId();
        // the banner shows it; the head's pager may have turned from page 0 meanwhile, as the
        // clock moves on a frame at each frame that the ads' animations ask for
        assertEquals(View.VISIBLE, next.getVisibility());

        next.getChildAt(0).performClick();
        // The app's onClickAd opens the ad's page.
        List<Intent> started = SplashAdTest.started(main);
        assertTrue(started.size() > 0);
        assertEquals(WebActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertTrue(started.get(0).getStringExtra("detailUrl").endsWith("/ad.adserver.example/page/" + id));
        waitIdle("the click report", () -> AdServer.clicks.contains("cid=" + cid + "&id=" + id));
    }
}
