/*
 * Loads every main tab online until the request caches exist, then takes the network down and
 * starts a new MainActivity. Each tab there must show rows read from its cache. The total of
 * request counts taken after going offline must be unchanged at the end, so no tab asked for its
 * feed again.
 */
package com.calnelor.android.portal;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.calnelor.android.portal.YokaCache.CacheDirectory;
import com.calnelor.android.portal.activity.MainActivity;
import com.calnelor.android.portal.adapter.VideoTypeAdapter;
import com.calnelor.android.portal.fragment.FashionFragment;
import com.calnelor.android.portal.fragment.FashionTabFragment;
import com.calnelor.android.portal.fragment.FocusFragment;
import com.calnelor.android.portal.fragment.VideoListFragment;
import com.calnelor.android.portal.fragment.base.ImageCollectionFragment;

import org.junit.Test;

public class OfflineTest extends FeedTestCase {

    /**
     * True only when every named request has a cache directory; with no names it returns true.
     */
    static boolean cached(String... names) {
        for (String name : names) {
            if (!CacheDirectory.getRequestCacheDirectory(name).exists()) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void theFeedsShowTheirLastPagesWhenTheNetworkIsDown() {
        MainActivity online = startMain();
        // Visiting tabs 1 to 3 after the first makes every feed load once and be cached.
        tab(online, 1);
        tab(online, 2);
        tab(online, 3);
        waitFor("the feeds cached", () -> cached("265", "257", "2582", "2572", "2581", "2571", "268", "267", "263", "266"));
        network(false);
        // The total is taken after going offline but before the new MainActivity starts, so any
        // request made by the new screens would raise it.
        final int asked = count("256") + count("257") + count("258") + count("263") + count("266") + count("267") + count("268");

        MainActivity offline = startMain();
        final RecyclerView sheet = offline.findViewById(R.id.bottom_sheet).findViewById(R.id.tag_recycle);
        final FocusFragment focus = tab(offline, 0);
        // The bottom sheet's tag list must also fill from the cache, with four tags.
        waitFor("the focus page and the tags", () -> FocusTest.rows(focus) != null && sheet.getAdapter().getItemCount() == 4);
        assertEquals("秋冬大衣怎么选", FocusTest.rows(focus).get(0).getTitle());
        final FashionTabFragment fashion = FashionTest.category((FashionFragment) tab(offline, 1), 0);
        waitFor("the fashion page", () -> fashion.getView() != null && FashionTest.rows(fashion).size() > 0 && fashion.adAdapter != null);
        assertEquals("秋冬大衣怎么选", FashionTest.rows(fashion).get(0).getTitle());
        final VideoListFragment video = tab(offline, 2);
        // The video type adapter is read from the fragment's private field.
        final VideoTypeAdapter types = field(video, "videoTypeAdapter");
        waitFor("the videos and their types", () -> VideoTest.rows(video) != null && types.getItemCount() == 2);
        assertEquals("秀场直击", VideoTest.rows(video).get(0).getTitle());
        final ImageCollectionFragment images = tab(offline, 3);
        waitFor("the image sets", () -> ImageSetTest.grid(images) != null && ImageSetTest.grid(images).size() == 4);
        // Equal totals show that the offline screens made none of these requests.
        assertEquals(asked, count("256") + count("257") + count("258") + count("263") + count("266") + count("267") + count("268"));
    }
}
