/*
 * Checks the settings screen and its recommended-apps page: the cache size and its clearing, the
 * update check, a share from the popup and logging out, with Me shown logged out on return.
 * Requests are checked through the server's record of sent codes, and dialogs through confirm(),
 * which taps the positive button of the latest one. The server's reco flag, reached by reflection,
 * decides whether the recommended-apps row is shown.
 */
package com.calnelor.android.portal.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.StartTest;
import com.calnelor.android.portal.activity.AppRecommendActivity;
import com.calnelor.android.portal.activity.MeActivity;
import com.calnelor.android.portal.activity.Settingctivity;
import com.calnelor.android.portal.custom.JViewPager;
import com.calnelor.android.portal.model.image.DiskLruCache;
import com.calnelor.android.portal.model.image.YKImageFileManager;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;

public class SettingsTest extends MeTestCase {

    private static void confirm() {
        // Throws a NullPointerException if no dialog has been shown yet.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.alert_dialog_positive).performClick();
    }

    @Test
    public void settingsClearsTheCacheChecksForUpdatesSharesAndLogsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The image cache's directory is reached through YKImageFileManager's mCache field, so a
        // file put there counts as cached images.
        DiskLruCache images = ReflectionHelpers.getField(YKImageFileManager.getInstance(), "mCache");
        try (RandomAccessFile f = new RandomAccessFile(new File(images.getDirectory(), "cached-image.0"), "rw")) {
            // 1572864 bytes is 1.5 × 1048576, which the screen shows as 1.5MB; setLength gives the
            // file that size without writing any data.
            f.setLength(1572864);
        }
        signUp();
        MeActivity me = openMe();
        me.findViewById(R.id.me_setting_tv).performClick();
        Intent intent = started(me, Settingctivity.class);
        final Settingctivity settings = start(intent, Settingctivity.class);
        assertEquals("1.5MB", text(settings, R.id.textview_setting_cache));
        settings.findViewById(R.id.linearlayout_setting_cache).performClick();
        confirm();
        // After the confirm the size reads 0.0MB, so clearing removed the file put in above.
        assertEquals("0.0MB", text(settings, R.id.textview_setting_cache));
        assertEquals("已清除", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.linearlayout_setting_update).performClick();
        waitFor("the update check", () -> "您当前使用的是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // The check sends request 10 with upgrademode 2; the server's answer of no newer version
        // gives only a toast and no alert dialog.
        assertEquals("2", portal.sent("10").get(portal.sent("10").size() - 1).get("upgrademode"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        settings.findViewById(R.id.linearlayout_setting_share).performClick();
        // The count of 209 requests is taken before the share, and one more must follow the
        // success toast.
        final int points = portal.sent("209").size();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.imagebutton_pop_share_qq).performClick();
        assertEquals(settings.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        waitFor("the share's points", () -> portal.sent("209").size() > points);

        settings.findViewById(R.id.logout_layout).performClick();
        confirm();
        assertFalse(YKUserInfoUtil.isLogin(app));
        assertEquals(View.GONE, settings.findViewById(R.id.logout_layout).getVisibility());
        // Leaving settings sets its result; returnTo hands that result to Me, which must then show
        // the login button again.
        settings.keyBack();
        returnTo(me, intent, settings);
        assertEquals(View.VISIBLE, me.findViewById(R.id.me_login_btn).getVisibility());
    }

    @Test
    public void theRecommendedAppsRowOpensEachTabsApps() {
        final Settingctivity settings = start(new Intent(RuntimeEnvironment.getApplication(), Settingctivity.class), Settingctivity.class);
        // The row is tapped only after the 158 request has gone out, since its answer can hide the
        // row.
        waitFor("the recommend switch (158)", () -> portal.sent("158").size() > 0);
        settings.findViewById(R.id.ll_app_recommend).performClick();
        final AppRecommendActivity apps = start(started(settings, AppRecommendActivity.class), AppRecommendActivity.class);
        final FragmentPagerAdapter pages = (FragmentPagerAdapter) ((JViewPager) apps.findViewById(R.id.jviewpager_app)).getAdapter();
        // Each tab must show only its own app list: the first tab one name, the second tab, once
        // its tab is tapped, only the other.
        waitFor("our apps", () -> StartTest.shows(pages.getItem(0).getView(), "天气"));
        assertFalse(StartTest.shows(pages.getItem(0).getView(), "穿搭日记"));
        apps.findViewById(R.id.tv_tab_talent).performClick();
        assertTrue(StartTest.shows(pages.getItem(1).getView(), "穿搭日记"));
        assertFalse(StartTest.shows(pages.getItem(1).getView(), "天气"));
    }

    /** The server's Reco switch (158) set to 1 hides the recommended-apps row. */
    @Test
    public void recoOneHidesTheRecommendedAppsRow() {
        // The server's data object is changed in place by reflection and set back to 0 in finally,
        // so a failed wait does not leave reco at 1.
        JSONObject data = ReflectionHelpers.getField(portal, "data");
        data.put("reco", 1);
        try {
            final Settingctivity settings = start(new Intent(RuntimeEnvironment.getApplication(), Settingctivity.class), Settingctivity.class);
            waitFor("the row hidden", () -> settings.findViewById(R.id.ll_app_recommend).getVisibility() == View.GONE);
        } finally {
            data.put("reco", 0);
        }
    }
}
