/*
 * Drives the campaign flow end to end. campaignPage builds the campaign list, waits for a known
 * title, clicks the first data row and returns the ActiveInfoActivity that click started. The test
 * logs a user in and checks that the web view's URL carries the user id encrypted with
 * ThreeDesUtil. It then calls the page's JavaScript bridge methods directly to show and hide the
 * wait dialog and to pick a photo. The picked album photo comes back as an activity result, and
 * the page must then get a javascript:androidUploadImg call naming the last upload, whose stored
 * file has the photo's length.
 */
package com.calnelor.android.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.webkit.WebView;

import java.io.File;

import com.calnelor.android.portal.activity.ActiveInfoActivity;
import com.calnelor.android.portal.activity.ActiveListActivity;
import com.calnelor.android.portal.custom.xlistview.XListView;
import com.calnelor.android.portal.model.data.YKUserInfo;
import com.calnelor.android.portal.utils.ThreeDesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class CampaignTest extends PortalTestCase {

    /** Opens the campaign list (as ArticleFragment's campaign button does) and taps the first campaign. */
    static ActiveInfoActivity campaignPage() {
        final ActiveListActivity list = shown(Robolectric.buildActivity(ActiveListActivity.class, new Intent()).setup().get());
        waitFor("the campaign list", () -> StartTest.shows(list.getWindow().getDecorView(), "晒出你的冬季穿搭"));
        XListView rows = list.findViewById(R.id.xlistview_essence);
        // XListView places header rows before its data, so position getHeaderViewsCount() is the
        // first campaign; with one header the click lands on position 1.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        return open(list, ActiveInfoActivity.class);
    }

    @Test
    public void campaignPageShowsWithTheUserAndTakesAPhotoForThePage() throws Exception {
        YKUserInfo user = logIn("campaigner");
        final ActiveInfoActivity page = campaignPage();
        final WebView web = page.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/stub/page/campaign/801&userid="
                + ThreeDesUtil.encodeCBCToString(user.getUid() + "") + "&version=4.4.0"));

        // the page's script waits, then picks a photo through the bridge
        final ActiveInfoActivity bridge = (ActiveInfoActivity) shadowOf(web).getJavascriptInterface("activeWaitStart");
        fromScript(bridge::androidWaitStart);
        // Work posted by the bridge call runs only when the main looper idles, so the dialog state
        // is checked after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        fromScript(bridge::androidWaitComplete);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Uri row = album("page-photo").get(0);
        fromScript(bridge::androidSelectImg);
        IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        // Returning the picked Uri as RESULT_OK lets the page run its own result handling, which
        // uploads the photo and then calls back into the script.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(row));
        waitFor("the photo handed to the page", () -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:androidUploadImg"));

        // At least one request with code 118 must have reached the portal during the upload.
        assertFalse(portal.sent("118").isEmpty());
        String url = portal.uploads.get(portal.uploads.size() - 1);
        assertEquals("javascript:androidUploadImg('" + url + "')", shadowOf(web).getLastLoadedUrl());
        assertEquals(photo(row).length(), new File(System.getProperty("java.io.tmpdir"),
                "portal-stub/upload/" + url.substring(url.lastIndexOf('/') + 1)).length());
    }
}
