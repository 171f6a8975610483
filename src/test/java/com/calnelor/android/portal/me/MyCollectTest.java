/*
 * Tests the favourites screen opened from Me. Favourites are put straight into the server's
 * per-user set, and the list is read through its row count and the titles it shows. Removals,
 * paging, refresh and the offline cache are checked against the 189 requests the server records
 * and against the latest toast. Each test signs a fresh user up through favourites() before it
 * opens the screen.
 */
package com.calnelor.android.portal.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.StartTest;
import com.calnelor.android.portal.YokaCache.CacheDirectory;
import com.calnelor.android.portal.activity.MeActivity;
import com.calnelor.android.portal.activity.MyCollectActivity;
import com.calnelor.android.portal.irecycleview.IRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class MyCollectTest extends MeTestCase {

    private int uid;
    private MyCollectActivity collect;

    /** A new user whose favourites (what the article screen's 190 keeps on the server) are the given articles. */
    private Set<Integer> favourites(int... ids) {
        uid = signUp();
        Set<Integer> favs = new LinkedHashSet<>();
        for (int id : ids) {
            favs.add(id);
        }
        // The set is held by the server and returned live, so a test can change the server's
        // favourites after the screen has loaded, as the refused removal does; LinkedHashSet keeps
        // the ids in the given order.
        portal.favourites.put(uid, favs);
        return favs;
    }

    private void openFromMe() {
        MeActivity me = openMe();
        me.findViewById(R.id.me_collect_rl).performClick();
        // The screen is started from the intent Me used, so it gets the same extras as in the app.
        collect = start(started(me, MyCollectActivity.class), MyCollectActivity.class);
    }

    private IRecyclerView list() {
        return (IRecyclerView) collect.findViewById(R.id.irecyclerview);
    }

    /** The article rows: the list's rows less its refresh header, header, footer and load-more rows. */
    private int rows() {
        // With 3 favourites the adapter counts 7 items, which gives 3.
        return list().getAdapter().getItemCount() - 4;
    }

    private void removeRow(String title) {
        // Only rows laid out as children can match; a title scrolled out of view is not
        // long-clicked, and the confirm then goes to whatever dialog was shown last.
        for (int i = 0; i < list().getChildCount(); i++) {
            if (StartTest.shows(list().getChildAt(i), title)) {
                list().getChildAt(i).performLongClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive).performClick();
    }

    @Test
    public void favouritesFromMeListTheUsersArticlesAndOneIsRemoved() {
        Set<Integer> favs = favourites(101, 201, 301);
        openFromMe();
        // The test data gives article 201 the title 冬日街拍图集, which is why the removal is checked
        // against id 201.
        waitFor("the favourites shown", () -> rows() == 3 && StartTest.shows(list(), "冬日街拍图集"));
        removeRow("冬日街拍图集");
        waitFor("the removal shown", () -> rows() == 2 && !StartTest.shows(list(), "冬日街拍图集"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The removal reached the server's set, not just the list.
        assertFalse(favs.contains(201));
    }

    /** Already gone on the server (removed elsewhere): 191 answers false and the row stays. */
    @Test
    public void aRemovalTheServerRefusesKeepsTheRow() {
        Set<Integer> favs = favourites(101, 102);
        openFromMe();
        waitFor("the favourites", () -> rows() == 2);
        // Removing 102 on the server first makes the server answer false when its row is removed.
        favs.remove(102);
        removeRow("本周街拍：彩色针织");
        waitFor("the answer", () -> "删除失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows());
    }

    /** 20 a page: coming to rest at the end asks for page 2; an empty page ends the list; a pull starts again at page 1. */
    @Test
    public void theNextPageIsAskedForAtTheEndAndARefreshStartsOver() {
        // 18 ids are fewer than the 20 on a page, so page 1 holds them all and page 2 comes back
        // empty.
        favourites(101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 201, 202, 203, 204, 301, 302, 303, 304);
        openFromMe();
        waitFor("the first page", () -> rows() == 18);
        // Scrolling to the last item, the load-more row, is what asks for the next page.
        list().smoothScrollToPosition(list().getAdapter().getItemCount() - 1);
        waitFor("the second page", () -> "2".equals(last("189").get("pageindex")));
        waitFor("the end of the list", () -> ((ViewGroup) list().getFooterContainer()).getChildCount() == 1);
        // The footer's one child carries the end-of-list text, and the rows stay at 18 because the
        // empty page added none.
        assertEquals("没有更多内容", ((TextView) list().getFooterContainer().getChildAt(0)).getText().toString());
        assertEquals(18, rows());
        final int sent = portal.sent("189").size();
        // A pull-to-refresh must ask again from page 1 and rebuild the same 18 rows.
        list().setRefreshing(true);
        waitFor("the refresh", () -> portal.sent("189").size() > sent);
        assertEquals("1", last("189").get("pageindex"));
        waitFor("the list again", () -> rows() == 18);
    }

    /** Offline, the list shows the page cached on the last visit and asks the server nothing. */
    @Test
    public void offlineTheCachedPageIsShown() {
        favourites(103, 104);
        // Deleting the cache file first makes the wait below show that this visit wrote it.
        CacheDirectory.getRequestCacheDirectory("189").delete();
        openFromMe();
        waitFor("the cached page", () -> rows() == 2 && CacheDirectory.getRequestCacheDirectory("189").length() > 0);
        // Finished so that the second open builds a new screen, which must read the cache.
        collect.finish();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info is what the screen treats as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        final int sent = portal.sent("189").size();
        openFromMe();
        waitFor("the cache shown", () -> rows() == 2 && StartTest.shows(list(), "护肤入门"));
        assertEquals(collect.getString(R.string.no_network_tips), ShadowToast.getTextOfLatestToast());
        // While offline, not one 189 request is sent.
        assertEquals(sent, portal.sent("189").size());

        // Back online, the end of the cached page asks the server, and its page is shown.
        network(true);
        list().smoothScrollToPosition(list().getAdapter().getItemCount() - 1);
        waitFor("the page asked for", () -> portal.sent("189").size() > sent);
        // The wait reads the screen's myCollectArt field, which must be set once the server's page
        // has come in.
        waitFor("the page shown", () -> ReflectionHelpers.getField(collect, "myCollectArt") != null && rows() == 2);
    }

    /**
     * Returns the parameters of the latest request sent with code hi; throws an index error if
     * none was sent.
     */
    private Map<String, String> last(String hi) {
        return portal.sent(hi).get(portal.sent(hi).size() - 1);
    }
}
