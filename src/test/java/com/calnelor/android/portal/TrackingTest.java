/*
 * Checks how the app stores tracks and uploads them in batches to the stats host. Tracks are
 * either added through TrackManager or produced by running a web page screen. kept() counts the
 * stored rows, and each post the stub host records is read back as a path, a space and a JSON
 * body. The tests cover the batch of ten, a failed upload resent with the next track, and uploads
 * stopping after four failures until TrackManager is started again.
 */
package com.calnelor.android.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.android.portal.activity.BuildinWebViewActivity;
import com.calnelor.android.portal.track.manager.TrackManager;
import com.calnelor.android.portal.track.manager.TrackModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class TrackingTest extends PortalTestCase {

    /** Rows the app keeps for its next upload. */
    static int kept() {
        // A null result from queryTrack counts as no stored rows.
        List<TrackModel> rows = TrackManager.getInstance().queryTrack(RuntimeEnvironment.getApplication());
        return rows == null ? 0 : rows.size();
    }

    /** The tracks of one post to the stats host. */
    static JSONArray tracksOf(String post) {
        // Skips the path up to the first space and reads postdata.tracks from the JSON body after
        // it.
        return JSON.parseObject(post.substring(post.indexOf(' ') + 1)).getJSONObject("postdata").getJSONArray("tracks");
    }

    /**
     * Adds one track for each i from from to to, both ends included, so add("batch", 1, 9) stores
     * nine.
     */
    static void add(String name, int from, int to) {
        for (int i = from; i <= to; i++) {
            TrackManager.getInstance().addTrack("http://track.example/" + name + "?i=" + i);
        }
    }

    /** The first track upload the stats host received after the given count of posts. */
    static String clientPost(int from) {
        // Copies the posts first, so the loop works on a fixed list while more uploads may still
        // arrive.
        List<String> posts = new ArrayList<>(portal.statsPosts);
        for (String post : posts.subList(from, posts.size())) {
            if (post.startsWith("/client/")) {
                return post;
            }
        }
        return null;
    }

    @Test
    public void pageStartsAndStopsAreStoredAndSentInABatchToTheStatsHost() {
        final int before = portal.statsPosts.size();
        Intent page = new Intent(RuntimeEnvironment.getApplication(), BuildinWebViewActivity.class)
                .putExtra("url", System.getProperty("portal.host") + "/stub/page/shop/1");
        // Each setup, pause, stop and destroy cycle records page start and stop tracks; three
        // cycles are run so the stored rows reach a batch.
        for (int i = 0; i < 3; i++) {
            Robolectric.buildActivity(BuildinWebViewActivity.class, page).setup().pause().stop().destroy();
        }
        waitFor("the batch", () -> clientPost(before) != null);
        String post = clientPost(before);
        JSONObject system = JSON.parseObject(post.substring(post.indexOf(' ') + 1)).getJSONObject("system");
        assertEquals("android", system.getString("os"));
        assertEquals("4.6.3", system.getString("app_version"));
        String tracks = tracksOf(post).toJSONString();
        assertTrue(tracks, tracks.contains("http://portal.example/page_start?className=BuildinWebViewActivity"));
        assertTrue(tracks, tracks.contains("http://portal.example/page_stop?className=BuildinWebViewActivity"));
        assertTrue(tracks, tracks.contains("http://page_start?name=BuildinWebViewActivity&uid=未登录"));
        waitFor("the sent rows dropped", () -> kept() < 10);
    }

    @Test
    public void theTenthStoredTrackSendsTheBatch() {
        final int before = portal.statsPosts.size();
        add("batch", 1, 9);
        waitFor("nine rows", () -> kept() == 9);
        // Nine rows are below the batch size, so no post has been made yet.
        assertEquals(before, portal.statsPosts.size());
        add("batch", 10, 10);
        waitFor("the batch", () -> portal.statsPosts.size() > before);
        assertEquals(10, tracksOf(portal.statsPosts.get(before)).size());
        waitFor("the sent rows dropped", () -> kept() == 0);
    }

    @Test
    public void aFailedUploadIsKeptAndSentWithTheNextTrack() {
        final int before = portal.statsPosts.size();
        // Set so the first upload fails: its ten rows must stay stored, and the eleventh track
        // then sends all 11 in one post.
        portal.statsOutage = 1;
        add("retry", 1, 10);
        waitFor("the failed upload", () -> portal.statsPosts.size() > before && kept() == 10);
        add("retry", 11, 11);
        waitFor("the second upload", () -> portal.statsPosts.size() > before + 1);
        assertEquals(11, tracksOf(portal.statsPosts.get(before + 1)).size());
        waitFor("the sent rows dropped", () -> kept() == 0);
    }

    @Test
    public void afterFourFailedUploadsNoneIsTriedUntilTheNextStart() {
        final int before = portal.statsPosts.size();
        portal.statsOutage = 100;
        try {
            add("outage", 1, 14);
            waitFor("fourteen rows", () -> kept() == 14);
            // rows 10 to 13 each try once; the 14th is only stored
            assertEquals(4, portal.statsPosts.size() - before);
        } finally {
            portal.statsOutage = 0;
            // Destroying TrackManager and initialising it again acts as the next start, which
            // sends the 14 kept rows in one post.
            TrackManager.destroy();
            TrackManager.init(RuntimeEnvironment.getApplication());
        }
        waitFor("the kept rows sent at the start", () -> kept() == 0);
        assertEquals(14, tracksOf(portal.statsPosts.get(portal.statsPosts.size() - 1)).size());
    }
}
