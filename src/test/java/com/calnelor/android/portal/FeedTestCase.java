package com.calnelor.android.portal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.android.portal.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Starts the home screen and reaches into its four tabs' feeds. */
public abstract class FeedTestCase extends PortalTestCase {

    /** The home screen, as LoadingActivity opens it (StartTest goes through the start itself). */
    public static MainActivity startMain() {
        return shown(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Taps the tab's button and returns its fragment. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.linearlayout_main_board)).getChildAt(index).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<Fragment> tabs = ReflectionHelpers.getField(main, "fragmentBases");
        return (T) tabs.get(index);
    }

    public static <T> T field(Object owner, String name) {
        return ReflectionHelpers.getField(owner, name);
    }

    /** The screen the given one started last, as its intent. */
    public static Intent opened(android.app.Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** An item for the stand-in's data, titled "条目" + id. */
    public static JSONObject item(int id, String kind, String cate, String tag) {
        return JSON.parseObject("{\"id\":" + id + ",\"kind\":\"" + kind + "\",\"title\":\"条目" + id + "\",\"summary\":\"\",\"cate\":\""
                + cate + "\",\"img\":\"gray\",\"time\":\"2026-12-20 09:00:00\",\"tags\":[\"" + tag + "\"],\"pv\":\"100\",\"videoType\":\"31\",\"topic\":501}");
    }

    /** Takes the list to its end and pushes it up there, as a finger would, so that it comes to rest on its last row. */
    public static void scrollToEnd(RecyclerView list) {
        row(list, list.getAdapter().getItemCount() - 1);
        drag(list, list.getHeight() - 10, -20);
    }

    /** Pulls the list down from its top and lets go, as a finger would. */
    public static void pull(RecyclerView list) {
        row(list, 0);
        drag(list, 5, 30);
    }

    /** Moves the list by dy pixels in small steps, a frame apart, as a finger drags it. */
    public static void scroll(RecyclerView list, int dy) {
        for (int moved = 0; moved < Math.abs(dy); moved += 40) {
            list.scrollBy(0, Integer.signum(dy) * 40);
            waitFor("a frame", () -> true);
        }
    }

    private static void drag(RecyclerView list, float y, float step) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + 20 * step, 0));
    }

    /** True when the view is there and shown. */
    public static boolean isShownIn(View view) {
        return view != null && view.isShown();
    }

    /** How many requests with the code the stand-in has had so far. */
    public static int count(String hi) {
        return portal.sent(hi).size();
    }

    /** The first request with the code, from the given count on, that carries all the given fields and values. */
    public static Map<String, String> sent(String hi, int from, String... fields) {
        List<Map<String, String>> all;
        synchronized (portal) {
            all = new ArrayList<>(portal.sent(hi));
        }
        for (int i = from; i < all.size(); i++) {
            boolean match = true;
            for (int f = 0; f + 1 < fields.length; f += 2) {
                match &= fields[f + 1].equals(all.get(i).get(fields[f]));
            }
            if (match) {
                return all.get(i);
            }
        }
        return null;
    }
}
