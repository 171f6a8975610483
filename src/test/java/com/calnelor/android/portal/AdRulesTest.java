/*
 * Checks two things: parsing of ad-box JSON and the order in which a live banner rotates. A
 * request sized 320x128 parses JSON whose item is designed at 640x256, so every size and position
 * is expected at half. A box with no items, and text that isn't JSON, both yield null. The
 * rotation test puts a banner into a Robolectric activity and records ids until five changes of ad
 * have been seen.
 */
package com.calnelor.android.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.quabevik.main.QuabevikBannerAd;
import com.xxx.model.AdBox;
import com.xxx.model.AdData;
import com.xxx.model.AdSlot;
import com.xxx.model.ImageAd;
import com.xxx.model.TextAd;
import com.xxx.request.AdRequest;
import com.xxx.video.AdBannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the SDK's banners rest on: the ad box parser and the rotation order. */
public class AdRulesTest extends PortalTestCase {

    /**
     * Builds a request with the target size that parse scales the ad's sizes to.
     */
    private static AdRequest request(int width, int height) {
        AdRequest request = new AdRequest(RuntimeEnvironment.getApplication(), "640", "", null);
        request.width = width;
        request.height = height;
        return request;
    }

    @Test
    public void adBoxIsParsedAndScaledToTheRequestedSize() {
        AdBox box = request(320, 128).parse("{\"interval\":8,\"clickMode\":1,\"visibility\":50,"
                + "\"solutions\":[{\"id\":2,\"mode\":0,\"items\":[{\"id\":21,\"width\":640,\"height\":256,\"duration\":4,"
                + "\"impression\":[\"http://i/1\"],\"slots\":["
                + "{\"type\":\"image\",\"left\":40,\"top\":20,\"width\":200,\"height\":100,\"image\":\"http://a/1.png\",\"link\":\"http://a/p\"},"
                + "{\"type\":\"text\",\"width\":640,\"height\":256,\"text\":\"五折\",\"link\":\"http://a/q\"}]}]}],"
                + "\"fallback\":{\"id\":29,\"duration\":3,\"slots\":[]}}");
        assertEquals(8, box.getInterval());
        assertEquals(1, box.getClickMode());
        assertEquals(50, box.getVisibilityThreshold());
        AdData item = box.getSolution(0).getItem(-1);
        assertEquals(21, item.getId());
        assertEquals(4, item.getDuration());
        // The 640x256 item is halved to the requested 320x128.
        assertEquals(320, item.getWidth());
        assertEquals(128, item.getHeight());
        assertEquals("http://i/1", item.impressionUrls[0]);
        AdSlot image = (AdSlot) item.getSlots().get(0);
        // The slot's 40, 20, 200 and 100 are halved the same way to 20, 10, 100 and 50.
        assertEquals(20, image.getLeftC());
        assertEquals(10, image.getTopC());
        assertEquals(100, image.getWidthC());
        assertEquals(50, image.getHeightC());
        assertEquals("http://a/1.png", ((ImageAd) image.getContent()).imageUrl);
        assertEquals("http://a/p", image.getLinkUrl());
        assertEquals("五折", ((TextAd) ((AdSlot) item.getSlots().get(1)).getContent()).text);
        assertSame(box.getSolution(0), item.getSolution());
        // The fallback is counted on a solution of its own.
        assertEquals(29, box.getFallbackItem().getId());
        assertTrue(box.getFallbackItem().getSolution() != null);
        // The JSON holds one solution, and the fallback's own solution is not reachable at index
        // 1.
        assertNull(box.getSolution(1));
    }

    @Test
    public void boxWithoutAdsOrNotJsonIsNoBox() {
        // A box whose only solution has no items is rejected just as non-JSON text is.
        assertNull(request(320, 128).parse("{\"interval\":8,\"solutions\":[{\"id\":1,\"items\":[]}]}"));
        assertNull(request(320, 128).parse("portalAd('x')"));
    }

    @Test
    public void solutionItemsTakeTurnsWithTheFallback() {
        Activity host = shown(Robolectric.buildActivity(Activity.class).setup().get());
        final QuabevikBannerAd banner = new QuabevikBannerAd(host, "rotation", 320, 128);
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(banner);
        final List<Integer> shown = new ArrayList<>();
        waitIdle("five ads in turn", () -> {
            AdBannerView view = (AdBannerView) banner.getCurrentView();
            // An id is recorded only when it differs from the last one recorded, so an ad seen on
            // several polls counts once.
            if (view != null && (shown.isEmpty() || shown.get(shown.size() - 1) != view.getAdInfo().getId())) {
                shown.add(view.getAdInfo().getId());
            }
            return shown.size() >= 5;
        });
        // In the expected order, 3999 comes between each pair of solution items.
        assertEquals(Arrays.asList(3001, 3999, 3002, 3999, 3001), shown);
    }
}
