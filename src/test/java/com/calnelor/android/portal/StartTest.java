package com.calnelor.android.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calnelor.android.portal.activity.LoadingActivity;
import com.calnelor.android.portal.activity.MainActivity;
import com.calnelor.android.portal.activity.MeActivity;
import com.calnelor.android.portal.activity.TagSelectorActivity;
import com.calnelor.android.portal.fragment.FashionFragment;
import com.calnelor.android.portal.fragment.FocusFragment;
import com.calnelor.android.portal.fragment.VideoListFragment;
import com.calnelor.android.portal.fragment.base.ImageCollectionFragment;
import com.calnelor.android.portal.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: launcher, guide, splash ad, MainActivity's four tabs, its title bar, the update
 * check, the back-twice exit and a second start. Runs on a phone-sized screen: on Robolectric's
 * default 320x470dp one the feeds' header (four fifths of the width) and the first full-width
 * picture fill the page and push the first title below its edge.
 */
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class StartTest extends PortalTestCase {

    /** True when a TextView under the root shows the text. */
    public static boolean shows(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text) && root.isShown()) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True when a TextView under the root shows the text inside the window. */
    static boolean onScreen(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text) && root.isShown()) {
            return root.getGlobalVisibleRect(new Rect());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (onScreen(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the tab button and waits for the tab's page to show the item. */
    static void tab(final MainActivity main, int index, final Class<? extends Fragment> page, final String item) {
        ((ViewGroup) main.findViewById(R.id.linearlayout_main_board)).getChildAt(index).performClick();
        waitFor(item + " on the " + page.getSimpleName(), () -> onScreen(fragment(main, page).getView(), item));
    }

    static Fragment fragment(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not added");
    }

    @Test
    public void startGoesThroughTheGuideAndTheSplashAdToTheFourTabs() {
        final LoadingActivity loading = shown(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        waitFor("the app's register", () -> !portal.sent("11").isEmpty());
        ViewPager guide = loading.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, guide.getVisibility());
        waitFor("the splash ad", () -> ReflectionHelpers.getField(loading, "adReady"));
        guide.setCurrentItem(2, false);
        for (int i = 0; i < guide.getChildCount(); i++) {
            if (guide.getChildAt(i).hasOnClickListeners()) {
                guide.getChildAt(i).performClick();
            }
        }
        waitFor("the ad shown", () -> ((ViewGroup) loading.findViewById(R.id.rl_ad_container)).getChildCount() > 0);
        waitFor("MainActivity", () -> loading.isFinishing());
        final MainActivity main = next(loading, MainActivity.class);
        tab(main, 0, FocusFragment.class, "秋冬大衣怎么选");
        tab(main, 1, FashionFragment.class, "秋冬大衣怎么选");
        tab(main, 2, VideoListFragment.class, "秀场直击");
        tab(main, 3, ImageCollectionFragment.class, "冬日街拍图集");
        assertEquals("图集", ((TextView) main.findViewById(R.id.title)).getText().toString());
        // the stand-in's version is the app's own: the update check asked and shows nothing
        assertFalse(portal.sent("10").isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void secondStartHasNoGuideAndLeadsToMainActivity() {
        final LoadingActivity first = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        waitFor("the app's register", () -> SharedPreferencesUtils.getInstance(first).getValueByKeyBoolean("app_register", false));
        first.finish();
        int registers = portal.sent("11").size();

        final LoadingActivity loading = shown(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        assertEquals(View.GONE, loading.findViewById(R.id.viewpager).getVisibility());
        waitFor("MainActivity", () -> loading.isFinishing());
        MainActivity main = next(loading, MainActivity.class);
        tab(main, 0, FocusFragment.class, "秋冬大衣怎么选");
        assertEquals(registers, portal.sent("11").size());
    }

    @Test
    public void titleBarOpensMeAndTheTagSheet() {
        final MainActivity main = shown(Robolectric.buildActivity(MainActivity.class).setup().get());
        main.findViewById(R.id.left_button).performClick();
        assertEquals(MeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.right_button).performClick();
        final View sheet = main.findViewById(R.id.bottom_sheet);
        waitFor("the tags", () -> onScreen(sheet, "秀场"));
        TextView tag = (TextView) ((ViewGroup) sheet.findViewById(R.id.tag_recycle)).getChildAt(2).findViewById(R.id.tag_text);
        tag.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TagSelectorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("秀场", intent.getStringExtra("tag_name"));
    }

    @Test
    public void aNewerVersionInTheStandInsDataShowsTheUpdateDialog() {
        JSONObject update = ((JSONObject) ReflectionHelpers.getField(portal, "data")).getJSONObject("update");
        String version = update.getString("version");
        update.put("version", "4.10.0");
        try {
            MainActivity main = shown(Robolectric.buildActivity(MainActivity.class).setup().get());
            waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("有新版本:4.10.0", shadowOf(dialog).getTitle().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(intent.getDataString().endsWith("/download/portal.apk"));
        } finally {
            update.put("version", version);
        }
    }

    @Test
    public void backClosesTheTagSheetThenExitsWhenPressedTwice() {
        MainActivity main = shown(Robolectric.buildActivity(MainActivity.class).setup().get());
        final BottomSheetBehavior sheet = BottomSheetBehavior.from(main.findViewById(R.id.bottom_sheet));
        main.findViewById(R.id.right_button).performClick();
        waitFor("the sheet open", () -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        back(main);
        waitFor("the sheet closed", () -> sheet.getState() == BottomSheetBehavior.STATE_HIDDEN);
        assertNull(ShadowToast.getLatestToast());

        back(main);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // System.exit would end the test run: a security manager turns it into an exception
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            back(main);
            throw new AssertionError("the second back did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
    }

    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
