/*
 * Covers the main screen's video tab: its type filter, paging, failure handling and banner
 * placement. rows() and settled() read the fragment's adapter and list state by reflection, and
 * requests to interface 268 are matched by their parameters. divert() puts a handler in front of
 * the host's answer for 268. Here it fails two requests and passes later ones on.
 */
package com.calnelor.android.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.calnelor.android.portal.activity.ArticleInfoActivity;
import com.calnelor.android.portal.activity.MainActivity;
import com.calnelor.android.portal.adapter.VideoFragmentListAdapter;
import com.calnelor.android.portal.adapter.VideoTypeAdapter;
import com.calnelor.android.portal.fragment.VideoListFragment;
import com.calnelor.android.portal.irecycleview.footer.LoadMoreFooterView;
import com.calnelor.android.portal.model.data.VideoBean;
import com.quabevik.main.QuabevikBannerAd;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stub.StubServer;

public class VideoTest extends FeedTestCase {

    /**
     * Null until the adapter has a VideoBean, which is why the waits below check for null before
     * reading sizes.
     */
    static List<VideoBean.DataBean> rows(VideoListFragment video) {
        VideoBean bean = field(field(video, "adapter"), "mVideoBean");
        return bean == null ? null : bean.getData();
    }

    /**
     * Settled means the list's mStatus is 0 and the load-more footer is GONE, so neither a refresh
     * nor a page load is still showing.
     */
    static boolean settled(VideoListFragment video) {
        return (int) field(field(video, "iRecyclerView"), "mStatus") == 0
                && ((LoadMoreFooterView) field(video, "loadMoreFooterView")).getStatus() == LoadMoreFooterView.Status.GONE;
    }

    @Test
    public void aTypePicksItsVideosAndAVideoOpensItsPage() {
        final int from = count("268");
        MainActivity main = startMain();
        final VideoListFragment video = tab(main, 2);
        final VideoTypeAdapter types = field(video, "videoTypeAdapter");
        waitFor("the videos and their types", () -> rows(video) != null && rows(video).size() == 6 && types.getItemCount() == 2);
        // The first load asks for cateid 0, page 1, with 20 per page.
        assertNotNull(sent("268", from, "cateid", "0", "pageindex", "1", "pagesize", "20"));

        // Type row 1 switches to cateid 32, whose first video is a tutorial.
        row((RecyclerView) field(video, "top_video_type_recycle"), 1).performClick();
        waitFor("the tutorials", () -> rows(video).size() == 4 && "化妆教程".equals(rows(video).get(0).getTitle()));
        assertNotNull(sent("268", from, "cateid", "32", "pageindex", "1"));

        // Data row 1 must open the article page for aid 304.
        row((RecyclerView) field(video, "iRecyclerView"), 2 + 1).performClick();
        Intent page = opened(main);
        assertEquals(ArticleInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("304", page.getStringExtra("aid"));
    }

    @Test
    public void theEndLoadsTheNextPageAndAFailedLoadStopsTheSpinnerAndTheFooter() {
        // Twenty extra videos: the first page shows 22 rows and the second brings the total to 26.
        for (int id = 1301; id <= 1320; id++) {
            addData("items", item(id, "video", "v", "秀场"));
        }
        final int from = count("268");
        final VideoListFragment video = tab(startMain(), 2);
        waitFor("the first page", () -> rows(video) != null && rows(video).size() == 22 && settled(video));
        RecyclerView list = field(video, "iRecyclerView");
        scrollToEnd(list);
        waitFor("the second page", () -> rows(video).size() == 26 && settled(video));
        assertNotNull(sent("268", from, "pageindex", "2"));

        final AtomicInteger failed = new AtomicInteger();
        divert("268", (ex, standIn) -> {
            // The first two 268 requests get an empty 500 response; from the third on, the
            // exchange is passed to standIn.handle.
            if (failed.incrementAndGet() > 2) {
                standIn.handle(ex);
                return;
            }
            StubServer.send(ex, 500, "text/plain", new byte[0]);
        });
        scrollToEnd(list);
        // A failed page load must still return both the list and the footer to their idle states.
        waitFor("a failed third page", () -> failed.get() == 1 && settled(video));
        pull(list);
        waitFor("a failed refresh", () -> failed.get() == 2 && settled(video));
        // The failed refresh leaves the 26 rows on screen.
        assertEquals(26, rows(video).size());

        // The failed refresh left no list to add to: the next page at the end is shown by itself.
        scrollToEnd(list);
        waitFor("the page after the failed refresh", () -> failed.get() == 3 && settled(video) && rows(video).size() == 20);
    }

    @Test
    public void aLoadedBannerMovesToTheRowThatShowsItNow() {
        final VideoListFragment video = tab(startMain(), 2);
        waitFor("the feed", () -> rows(video) != null && rows(video).size() == 6);
        final VideoFragmentListAdapter adapter = field(video, "adapter");
        final RecyclerView list = field(video, "iRecyclerView");
        // Scrolling 2000 down binds the ad rows so both banners load; scrolling back brings the
        // first ad row into view again.
        scroll(list, 2000);
        waitFor("the banners", () -> adapter.mAdMap.size() == 2);
        scroll(list, -2000);
        // Data row 2 holds the first ad, and its container must hold exactly one banner, the one
        // with cid 685.
        ViewGroup firstAd = row(list, 2 + 2).findViewById(R.id.focus_ad_container);
        assertEquals(1, firstAd.getChildCount());
        assertEquals("685", ((QuabevikBannerAd) firstAd.getChildAt(0)).getCid());
    }
}
