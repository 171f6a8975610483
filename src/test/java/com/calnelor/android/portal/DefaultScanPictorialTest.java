/*
 * Builds DefaultScanPictorialActivity from an intent holding a Data with id 201 and channel 12. It
 * waits until the Gallery adapter reports three pages and checks their image URLs in order, the
 * title text and the bottom bar. It then clicks the like button and waits for a custom toast whose
 * msg view reads +1. The count of code 196 requests taken before the click shows that exactly one
 * more was sent.
 */
package com.calnelor.android.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelor.android.portal.bean.Data;
import com.calnelor.android.portal.bean.Page;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The older gallery screen, opened from the host with an article id only: it fetches the image
 * set from the stand-in, shows its images, and a like click is counted by the server.
 */
public class DefaultScanPictorialTest extends PortalTestCase {

    @Test
    public void opensAnImageSetShowsItsImagesAndCountsALike() {
        Data data = new Data();
        data.setId(201);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultScanPictorialActivity.class)
                .putExtra("data", data).putExtra("channelID", 12);
        final DefaultScanPictorialActivity activity = shown(
                Robolectric.buildActivity(DefaultScanPictorialActivity.class, intent).setup().get());

        final Gallery gallery = (Gallery) activity.findViewById(R.id.app_app_image_gallery);
        // The adapter is filled asynchronously, so both a null adapter and a partial count are
        // waited through rather than asserted.
        waitFor("the image set's pages", () -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 3);
        String[] colours = {"red", "blue", "green"};
        for (int i = 0; i < colours.length; i++) {
            // Index i pairs with colours[i], so the pages must come back in red, blue, green
            // order; page 0 must end in /stub/img/red.png.
            assertTrue(((Page) gallery.getAdapter().getItem(i)).content_url.endsWith("/stub/img/" + colours[i] + ".png"));
        }
        assertEquals("精选", ((TextView) activity.findViewById(R.id.textview_title_mid)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_bar).getVisibility());

        final int likes = portal.sent("196").size();
        activity.findViewById(R.id.img2).performClick();
        // Each step is null-checked because an earlier toast may exist without a custom view; only
        // a toast whose view holds R.id.msg ends the wait.
        waitFor("the like's +1", () -> ShadowToast.getLatestToast() != null
                && ShadowToast.getLatestToast().getView() != null
                && ShadowToast.getLatestToast().getView().findViewById(R.id.msg) != null);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("+1", ((TextView) toast.getView().findViewById(R.id.msg)).getText().toString());
        // The count was taken just before the click, so the check does not depend on requests made
        // by earlier tests.
        assertEquals(likes + 1, portal.sent("196").size());
    }
}
