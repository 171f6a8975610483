/*
 * Makes the first-page requests of three screens fail and checks that each screen's spinner stops.
 * fails diverts a request code so every matching request bumps the shared failed counter and gets
 * an empty 500 answer. opensAndStops records the counter and opens the screen with one extra. It
 * then waits until a failure has been seen since that moment, the recycler's mStatus field reads 0
 * and TagTest.settled passes.
 */
package com.calnelor.android.portal;

import android.app.Activity;
import android.content.Intent;

import com.calnelor.android.portal.activity.TagSelectorActivity;
import com.calnelor.android.portal.activity.TopicActivity;
import com.calnelor.android.portal.activity.VideoListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import stub.StubServer;

public class FailedLoadTest extends FeedTestCase {

    private static final AtomicInteger failed = new AtomicInteger();

    static void fails(String hi) {
        divert(hi, (ex, standIn) -> {
            failed.incrementAndGet();
            StubServer.send(ex, 500, "text/plain", new byte[0]);
        });
    }

    static void opensAndStops(Class<? extends Activity> screen, String key, String value) {
        final int before = failed.get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
        final Activity opened = shown(Robolectric.buildActivity(screen, intent).setup().get());
        // Comparing against before makes the wait end only after a failure seen since this screen
        // opened, not one left by an earlier screen.
        waitFor(screen.getSimpleName() + "'s spinner stopped", () -> failed.get() > before
                && (int) field(field(opened, "iRecyclerView"), "mStatus") == 0 && TagTest.settled(opened));
    }

    @Test
    public void aFailedFirstPageStopsTheSpinnerOfTheTagTopicAndVideoScreens() {
        fails("230");
        fails("157");
        fails("260");
        opensAndStops(TagSelectorActivity.class, "tag_name", "美妆");
        opensAndStops(TopicActivity.class, "stid", "501");
        opensAndStops(VideoListActivity.class, "SpecialTopicId", "501");
    }
}
