/*
 * Starts the app through the splash to the home screen and finds the focus fragment. It waits
 * until the adapter's focusArt list holds a row of type 5, which privateAdPosition finds by a
 * linear scan that returns -1 when the list or the row is absent. It then scrolls the recycler to
 * that index plus two and waits for the adapter's adWebview to be shown. Its last URL must end
 * with the private ad's page path.
 */
package com.calnelor.android.portal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.calnelor.android.portal.activity.MainActivity;
import com.calnelor.android.portal.adapter.FocusAdapter;
import com.calnelor.android.portal.fragment.FocusFragment;
import com.calnelor.android.portal.model.data.FocusArt;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The focus feed's private ad: AsyncGetAdList's answer becomes a row that shows the ad's page. */
public class FocusPrivateAdTest extends PortalTestCase {

    @Test
    public void privateAdRowShowsTheFetchedAd() {
        MainActivity main = SplashAdTest.startToMain();
        FocusFragment focus = FeedBannerAdTest.focusFragment(main);
        final FocusAdapter adapter = ReflectionHelpers.getField(focus, "adapter");
        waitFor("the private ad in the feed", () -> privateAdPosition(adapter) >= 0);
        RecyclerView list = ReflectionHelpers.getField(focus, "iRecyclerView");
        // Rows sit after the list's refresh header and header views.
        list.scrollToPosition(privateAdPosition(adapter) + 2);
        waitFor("the private ad row", () -> adapter.adWebview != null && adapter.adWebview.isShown());
        assertTrue(shadowOf(adapter.adWebview).getLastLoadedUrl().endsWith("/ads.example/private/1254"));
    }

    private static int privateAdPosition(FocusAdapter adapter) {
        FocusArt art = ReflectionHelpers.getField(adapter, "focusArt");
        // A null focusArt means the feed has not loaded yet; treating it as no rows keeps the wait
        // polling instead of throwing.
        List<FocusArt.ArtModelListBean> rows = art == null ? null : art.getArtModelList();
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (rows.get(i).type == 5) {
                return i;
            }
        }
        return -1;
    }
}
