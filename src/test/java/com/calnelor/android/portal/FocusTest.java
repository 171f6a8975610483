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

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class FocusTest extends FeedTestCase {

    static List<FocusArt.ArtModelListBean> rows(FocusFragment focus) {
        FocusArt art = field(field(focus, "adapter"), "focusArt");
        return art == null ? null : art.getArtModelList();
    }

    static int rowOf(FocusFragment focus, int type) {
        for (int i = 0; i < rows(focus).size(); i++) {
            if (rows(focus).get(i).type == type) {
                return i;
            }
        }
        throw new AssertionError("no row of type " + type);
    }

    @Test
    public void aTapOnEachKindOfRowOpensWhatTheRowNames() {
        MainActivity main = startMain();
        final FocusFragment focus = tab(main, 0);
        waitFor("the focus feed", () -> rows(focus) != null && portal.sent("207").size() > 0
                && ((ViewGroup) field(focus, "headLayout")).getChildCount() > 0);
        boolean twelve = false;
        for (Map<String, String> sent : portal.sent("257")) {
            twelve |= "12".equals(sent.get("cateid"));
        }
        assertTrue(twelve);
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
        assertEquals(0, shadowOf(main).peekNextStartedActivity().getExtras().get("type"));
        final VideoListActivity videos = next(main, VideoListActivity.class);
        waitFor("the topic's videos", () -> StartTest.shows(videos.getWindow().getDecorView(), "秀场直击"));
        assertEquals("0", portal.sent("260").get(0).get("cateid"));
    }

    @Test
    public void theEndOfTheFeedLoadsTheNextPageAndAPullStartsAgainFromTheFirst() {
        for (int id = 1101; id <= 1125; id++) {
            addData("items", item(id, "article", "5", "街拍"));
        }
        MainActivity main = startMain();
        final FocusFragment focus = tab(main, 0);
        waitFor("the first page", () -> rows(focus) != null && field(field(focus, "loadMoreFooterView"), "mStatus").toString().equals("GONE"));
        final int firstPage = rows(focus).size();
        final RecyclerView list = field(focus, "iRecyclerView");

        scrollToEnd(list);
        waitFor("the second page", () -> rows(focus).size() == firstPage + 5);
        assertEquals("2", portal.sent("256").get(1).get("pageindex"));
        assertEquals("条目1125", rows(focus).get(firstPage + 4).getTitle());

        row(list, 0);
        pull(list);
        waitFor("the first page again", () -> portal.sent("256").size() == 3 && rows(focus).size() == firstPage);
        assertEquals("1", portal.sent("256").get(2).get("pageindex"));
    }

    @Test
    public void theCachedPageComesBackWithoutTheAdAndPlaceholderRowsAsBlankArticles() {
        final FocusFragment online = tab(startMain(), 0);
        waitFor("the page cached", () -> rows(online) != null && CacheDirectory.getRequestCacheDirectory("265").exists());
        network(false);
        final FocusFragment offline = tab(startMain(), 0);
        waitFor("the cached page", () -> rows(offline) != null);
        int[] kinds = new int[6];
        for (FocusArt.ArtModelListBean row : rows(offline)) {
            kinds[row.type + 1]++;
            assertTrue(row.type > 0 || row.getTitle() != null);
        }
        assertEquals(10, kinds[0] + kinds[1]);
        assertEquals("no ads offline", 0, kinds[2]);
        assertEquals(1, kinds[3] * kinds[4] * kinds[5]);
    }
}
