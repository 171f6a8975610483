/*
 * Tests joining a campaign from its page. The join link is fed to the page's WebViewClient, which
 * opens PublishActivity for a logged-in user and LoginActivity otherwise. Screens are opened from
 * their parcelled intents as the system would, and returnResult hands results back to the screen
 * that asked. Album photos are real MediaStore rows with files, made by album() and matched to the
 * picker's grid items by file path.
 */
package com.calnelor.android.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calnelor.android.portal.activity.ActiveInfoActivity;
import com.calnelor.android.portal.activity.ImagePagerActivity;
import com.calnelor.android.portal.activity.LoginActivity;
import com.calnelor.android.portal.activity.PublishActivity;
import com.calnelor.android.portal.activity.SelectAlbumActivity;
import com.calnelor.android.portal.model.data.YKUserInfo;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class JoinCampaignTest extends PortalTestCase {

    /** The page's "join" link, as the web view hands it to the page's client. */
    static void tapJoin(ActiveInfoActivity page) {
        WebView web = page.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, System.getProperty("portal.host") + "/stub/page/joinactive");
    }

    /** Taps the grid's add tile, picks the given album rows in SelectAlbumActivity and brings them back. */
    static void pickPhotos(PublishActivity publish, ArrayList<Uri> rows) {
        GridView grid = publish.findViewById(R.id.publish_gridview);
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.publish_image_item).performClick();
        SelectAlbumActivity album = open(publish, SelectAlbumActivity.class);
        GridView photos = album.findViewById(R.id.gridview_select_album);
        // Each grid item is checked against every row, so an item is clicked once for each row
        // that matches it.
        for (int i = 0; i < photos.getCount(); i++) {
            for (Uri row : rows) {
                if (photo(row).getPath().equals(photos.getAdapter().getItem(i))) {
                    photos.performItemClick(null, i, i);
                }
            }
        }
        album.findViewById(R.id.textview_title_right).performClick();
        returnResult(publish, album);
    }

    @Test
    public void joinsWithPhotosPickedPreviewedAndOneRemoved() throws Exception {
        YKUserInfo user = logIn("joiner");
        ArrayList<Uri> rows = album("look-1", "look-2", "look-3");
        ActiveInfoActivity page = CampaignTest.campaignPage();
        tapJoin(page);
        final PublishActivity publish = open(page, PublishActivity.class);
        ((EditText) publish.findViewById(R.id.publish_content_et)).setText("我的冬季穿搭");
        pickPhotos(publish, rows);

        // preview the second photo and remove it, then leave with the back key
        GridView grid = publish.findViewById(R.id.publish_gridview);
        // Three picked photos plus the add tile make four grid items.
        assertEquals(4, grid.getCount());
        // Child 1 is the second photo, so the pager opens on it and titles itself 2/3, position
        // over total.
        grid.getChildAt(1).findViewById(R.id.publish_image_item).performClick();
        ImagePagerActivity pager = open(publish, ImagePagerActivity.class);
        TextView title = pager.findViewById(R.id.textview_title_mid);
        assertEquals("2/3", title.getText().toString());
        pager.findViewById(R.id.image_delete).performClick();
        // Confirms the delete dialog by its button's text; the pager then shows 2/2, the next
        // photo's position out of the two left.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        assertEquals("2/2", title.getText().toString());
        // Back finishes the pager, and its result lists the remaining photos, so the grid drops to
        // two photos plus the add tile.
        pager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(pager.isFinishing());
        returnResult(publish, pager);
        assertEquals(3, grid.getCount());

        // Counts the "235" requests before the commit, so the check after it expects exactly two
        // more, matching the two image parts joined by | in the entry.
        int uploads = portal.sent("235").size();
        publish.findViewById(R.id.publish_commit).performClick();
        waitFor("the entry sent", publish::isFinishing);
        assertEquals(uploads + 2, portal.sent("235").size());
        // The entry the server recorded last is taken as this commit's entry.
        com.alibaba.fastjson.JSONObject entry = portal.entries.get(portal.entries.size() - 1);
        assertEquals(801, entry.getIntValue("activeId"));
        assertEquals(user.getUid() + "", entry.getString("uid"));
        assertEquals("我的冬季穿搭", entry.getString("content"));
        assertEquals(2, entry.getString("imgs").split("\\|").length);
    }

    @Test
    public void aLoggedOutUserIsSentToLogInAndNotToTheEntry() {
        // Removes the stored user here as well, so the test starts logged out however the setup is
        // changed.
        YKUserInfoUtil.delUserInfo(RuntimeEnvironment.getApplication());
        ActiveInfoActivity page = CampaignTest.campaignPage();
        tapJoin(page);
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // A second null read shows that only LoginActivity was started, and PublishActivity was
        // never started after it.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
