package com.calnelor.android.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnelor.android.portal.activity.LoadingActivity;
import com.calnelor.android.portal.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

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

    @Test
    public void startGoesThroughTheGuideAndTheSplashAdToTheFocusFeed() {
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
        final View root = main.getWindow().getDecorView();
        waitFor("the focus feed", () -> shows(root, "秋冬大衣怎么选"));
        assertTrue(portal.sent("266").size() > 0);
    }
}
