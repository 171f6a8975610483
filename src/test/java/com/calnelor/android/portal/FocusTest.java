/*
 * Exercises the focus tab, index 0. rows reads the adapter's focusArt list by reflection and
 * returns null before it loads, and rowOf finds the first row of a type or fails the test.
 * Recycler positions are data indexes plus two, as the row(list, 2 + …) calls show. The tests
 * cover taps on article, image set, video and head rows, and paging at the end with a pull back to
 * page one. They also cover a first page with every video item removed from portal's data,
 * restored in finally, and an offline restart that reads the cached page.
 */
package com.calnelor.android.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.calnelor.android.portal.YokaCache.CacheDirectory;
import com.calnelor.android.portal.activity.ArticleInfoActivity;
import com.calnelor.android.portal.activity.ImageSetActivity;
import com.calnelor.android.portal.activity.MainActivity;
import com.calnelor.android.portal.activity.VideoListActivity;
import com.calnelor.android.portal.fragment.FocusFragment;
import com.calnelor.android.portal.model.data.FocusArt;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class FocusTest extends FeedTestCase {

    static List<FocusArt.ArtModelListBean> rows(FocusFragment focus) {
        FocusArt art = field(field(focus, "adapter"), "focusArt");
        return art == null ? null : art.getArtModelList();
    }

    static int rowOf(FocusFragment focus, int type) {
        // rows(focus) is read afresh on each pass; callers use rowOf only after the feed loaded,
        // since a null list throws NullPointerException here.
        for (int i = 0; i < rows(focus).size(); i++) {
            if (rows(focus).get(i).type == type) {
                return i;
            }
        }
        throw new AssertionError("no row of type " + type);
    }

    @Test
    public void aTapOnEachKindOfRowOpensWhatTheRowNames() {
        // These counts are taken before startMain, so sent() looks only at requests this test
        // caused.
        final int from257 = count("257"), from207 = count("207"), from260 = count("260");
        MainActivity main = startMain();
        final FocusFragment focus = tab(main, 0);
        waitFor("the focus feed", () -> rows(focus) != null && ((ViewGroup) field(focus, "headLayout")).getChildCount() > 0
                && sent("257", from257, "cateid", "12") != null);
        assertNotNull(sent("207", from207, "cateid", "0"));
        RecyclerView list = field(focus, "iRecyclerView");

        row(list, 2 + 0).performClick();
        Intent article = opened(main);
        assertEquals(ArticleInfoActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("101", article.getStringExtra("aid"));

        row(list, 2 + rowOf(focus, 3)).performClick();
        Intent set = opened(main);
        assertEquals(ImageSetActivity.class.getName(), set.getComponent().getClassName());
        assertEquals(201, set.getIntExtra("aid", 0));

        row(list, 2 + rowOf(focus, 2)).performClick();
        assertEquals("301", opened(main).getStringExtra("aid"));

        ((ViewGroup) field(focus, "headLayout")).getChildAt(0).performClick();
        // peek leaves the intent queued, so next() below can still take it and start the same
        // VideoListActivity.
        assertEquals(0, shadowOf(main).peekNextStartedActivity().getExtras().get("type"));
        final VideoListActivity videos = next(main, VideoListActivity.class);
        waitFor("the topic's videos", () -> StartTest.shows(videos.getWindow().getDecorView(), "秀场直击"));
        assertNotNull(sent("260", from260, "cateid", "0", "pageindex", "1"));
    }

    @Test
    public void theEndOfTheFeedLoadsTheNextPageAndAPullStartsAgainFromTheFirst() {
        for (int id = 1101; id <= 1125; id++) {
            addData("items", item(id, "article", "5", "街拍"));
        }
        final int from = count("256");
        MainActivity main = startMain();
        final FocusFragment focus = tab(main, 0);
        // the private ad (type 5) joins the first page once its own request answers
        waitFor("the first page", () -> rows(focus) != null && field(field(focus, "loadMoreFooterView"), "mStatus").toString().equals("GONE")
                && rows(focus).stream().anyMatch(r -> r.type == 5));
        // firstPage includes the private ad row, so the later plus five and the pull's return to
        // firstPage are measured from the same total.
        final int firstPage = rows(focus).size();
        final RecyclerView list = field(focus, "iRecyclerView");

        scrollToEnd(list);
        // The ids 1101 to 1125 add 25 items; page two appends 5 rows, so the last one, 条目1125,
        // lands at firstPage + 4.
        waitFor("the second page", () -> rows(focus).size() == firstPage + 5);
        assertNotNull(sent("256", from, "pageindex", "2", "pagesize", "30"));
        assertEquals("条目1125", rows(focus).get(firstPage + 4).getTitle());

        final int pulled = count("256");
        pull(list);
        // Only requests after pulled are searched, so the pageindex 1 match must come from the
        // pull, and the list must shrink back to the first page's size.
        waitFor("the first page again", () -> sent("256", pulled, "pageindex", "1") != null && rows(focus).size() == firstPage);
    }

    @Test
    public void aFirstPageWithoutVideosHasNoVideoRowAndNoBlankOne() {
        JSONArray items = ReflectionHelpers.<JSONObject>getField(portal, "data").getJSONArray("items");
        // A copy of every item is kept so that finally can restore the shared data for later tests
        // even when an assertion fails.
        List<Object> all = new ArrayList<>(items);
        // The edit holds portal's monitor, the same one FeedTestCase.sent holds while copying the
        // request list.
        synchronized (portal) {
            items.removeIf(i -> "video".equals(((JSONObject) i).getString("kind")));
        }
        try {
            final FocusFragment focus = tab(startMain(), 0);
            waitFor("the focus feed", () -> rows(focus) != null);
            for (FocusArt.ArtModelListBean row : rows(focus)) {
                // No row may be of type 2, the video kind whose tap opened aid 301, and a row of
                // type 0 or below must still have a title, so no blank row appears.
                assertTrue(row.type != 2 && (row.type > 0 || row.getTitle() != null));
            }
            // rowOf fails the test if no type 3 row exists, so the image set row must survive the
            // removal.
            rowOf(focus, 3);
        } finally {
            synchronized (portal) {
                items.clear();
                items.addAll(all);
            }
        }
    }

    @Test
    public void theCachedPageComesBackWithoutTheAdAndPlaceholderRowsAsBlankArticles() {
        final FocusFragment online = tab(startMain(), 0);
        // The cache directory for code 265 must exist before the network goes off, or the offline
        // start would have nothing to read.
        waitFor("the page cached", () -> rows(online) != null && CacheDirectory.getRequestCacheDirectory("265").exists());
        network(false);
        final FocusFragment offline = tab(startMain(), 0);
        waitFor("the cached page", () -> rows(offline) != null);
        int[] kinds = new int[6];
        for (FocusArt.ArtModelListBean row : rows(offline)) {
            // Types -1 to 4 shift by one into indexes 0 to 5; any type outside that range throws
            // ArrayIndexOutOfBoundsException.
            kinds[row.type + 1]++;
            assertTrue(row.type > 0 || row.getTitle() != null);
        }
        // Types -1 and 0 together must count exactly ten rows.
        assertEquals(10, kinds[0] + kinds[1]);
        assertEquals("no ads offline", 0, kinds[2]);
        // The product of three non-negative counts is 1 only when types 2, 3 and 4 each appear
        // exactly once.
        assertEquals(1, kinds[3] * kinds[4] * kinds[5]);
    }
}
