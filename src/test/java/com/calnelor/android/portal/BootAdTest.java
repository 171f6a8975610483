/*
 * Tests the boot-ad flow from storage to click. The resolver stores the ads, the collector picks a
 * running one whose image is on disk, and EntranceAdActivity shows it. BootAdServer's exposure
 * list and the portal's sent statistics then record its exposures, show and click. Each wait polls
 * shared state until its condition holds, so the steps depend on running in this order.
 */
package com.calnelor.android.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.calnelor.android.portal.activity.EntranceAdActivity;
import com.calnelor.android.portal.activity.MainActivity;
import com.calnelor.android.portal.activity.WebActivity;
import com.calnelor.android.portal.ad.YokaBootAdCollector;
import com.calnelor.android.portal.ad.YokaBootAdResolver;
import com.calnelor.android.portal.model.data.YKEntranceAD;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.BootAdServer;

/** The app's own boot ad of slot 115: stored by YokaBootAdResolver, shown by EntranceAdActivity. */
public class BootAdTest extends PortalTestCase {

    @Test
    public void storedBootAdShowsReportsItsExposureAndOpensItsPage() {
        Context app = RuntimeEnvironment.getApplication();
        new YokaBootAdResolver().getAd(app);
        // 9001 and 9002 are running; 9003 has ended.
        waitIdle("the boot ads stored", () -> {
            // Polled until the collector returns an ad and that ad's image file exists on disk.
            YKEntranceAD ad = new YokaBootAdCollector().getActiveAdStruc("boot_ad_array.out");
            return ad != null && new File(ad.getImageFilePath()).isFile();
        });
        final YKEntranceAD ad = new YokaBootAdCollector().getActiveAdStruc("boot_ad_array.out");
        // Either running ad may be picked, but never the ended one.
        assertTrue(ad.getId().equals("9001") || ad.getId().equals("9002"));

        Intent intent = new Intent(app, EntranceAdActivity.class).putExtra("entranceAd", ad);
        EntranceAdActivity entrance = shown(Robolectric.buildActivity(EntranceAdActivity.class, intent).setup().get());
        ImageView image = entrance.findViewById(R.id.entrance_ad_bg);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        // Both the n=1 and the n=2 exposure reports for this ad must arrive.
        waitIdle("the exposure reports", () -> BootAdServer.exposures.contains("id=" + ad.getId() + "&n=1")
                && BootAdServer.exposures.contains("id=" + ad.getId() + "&n=2"));

        waitIdle("the show statistics", () -> pointIds(ad.getId()).contains("7"));

        image.performClick();
        // The click must start MainActivity first, then WebActivity with the ad's page as
        // detailUrl.
        List<Intent> started = SplashAdTest.started(entrance);
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(WebActivity.class.getName(), started.get(1).getComponent().getClassName());
        assertTrue(started.get(1).getStringExtra("detailUrl").endsWith("/ads.example/page/" + ad.getId()));
        waitIdle("the click statistics", () -> pointIds(ad.getId()).contains("8"));
    }

    /** The statistics points (request 123) the app sent for the ad. */
    private static List<String> pointIds(String adId) {
        List<String> points = new ArrayList<>();
        List<Map<String, String>> all;
        // The sent list is copied while the portal lock is held, so the loop below reads a
        // snapshot that can't change under it.
        synchronized (portal) {
            all = new ArrayList<>(portal.sent("123"));
        }
        for (Map<String, String> sent : all) {
            // Only points whose advid matches are kept; the waits above look for 7 after the show
            // and 8 after the click.
            if (adId.equals(sent.get("advid"))) {
                points.add(sent.get("pointId"));
            }
        }
        return points;
    }
}
