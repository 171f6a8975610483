/*
 * Drives a whole app start and records what it shows. It opens LoadingActivity and waits for the
 * splash ad, then moves the guide to its last page and clicks it. After that it switches
 * MainActivity through four tabs with StartTest.tab and writes each screen's visible text and a
 * PNG. A second start notes whether the guide is shown again. All screens add to one shared text
 * builder, which is written to disk only at the end, so a failure earlier leaves no text file.
 */
package com.calnelor.android.portal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnelor.android.portal.activity.LoadingActivity;
import com.calnelor.android.portal.activity.MainActivity;
import com.calnelor.android.portal.fragment.FashionFragment;
import com.calnelor.android.portal.fragment.FocusFragment;
import com.calnelor.android.portal.fragment.VideoListFragment;
import com.calnelor.android.portal.fragment.base.ImageCollectionFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Starts the app from its launcher activity against the servers' stand-in and writes what the
 * screens show: their text to target/start.txt (and stdout), their pictures, drawn with
 * Robolectric's native graphics, to target/start.png (MainActivity's first screen),
 * target/start-2.png .. start-4.png (its other tabs) and target/start-again.png (a second start).
 * Run by the README's start command; the name keeps it out of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class AppStart extends PortalTestCase {

    /**
     * Collects the text of every write call until start saves it.
     */
    private final StringBuilder text = new StringBuilder();

    @Test
    public void start() throws Exception {
        final LoadingActivity loading = shown(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        text.append("LoadingActivity: the guide pages (first start of this version), then the splash ad\n");
        ViewPager guide = loading.findViewById(R.id.viewpager);
        // Reads the private adReady field by reflection and waits until it is set before leaving
        // the guide.
        waitFor("the splash ad", () -> ReflectionHelpers.getField(loading, "adReady"));
        // Jumps to the last guide page without animation, then clicks every child that has a click
        // listener; after this the loading activity is expected to finish.
        guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
        for (int i = 0; i < guide.getChildCount(); i++) {
            if (guide.getChildAt(i).hasOnClickListeners()) {
                guide.getChildAt(i).performClick();
            }
        }
        waitFor("MainActivity", () -> loading.isFinishing());
        MainActivity main = next(loading, MainActivity.class);
        StartTest.tab(main, 0, FocusFragment.class, "秋冬大衣怎么选");
        write(main, "MainActivity, tab 焦点", "target/start.png");
        StartTest.tab(main, 1, FashionFragment.class, "秋冬大衣怎么选");
        write(main, "MainActivity, tab 潮流", "target/start-2.png");
        StartTest.tab(main, 2, VideoListFragment.class, "秀场直击");
        write(main, "MainActivity, tab 独家", "target/start-3.png");
        StartTest.tab(main, 3, ImageCollectionFragment.class, "冬日街拍图集");
        write(main, "MainActivity, tab 图集", "target/start-4.png");
        main.finish();

        final LoadingActivity again = shown(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        text.append("\nsecond start, LoadingActivity: guide pages ")
                .append(again.findViewById(R.id.viewpager).getVisibility() == View.VISIBLE ? "shown" : "not shown").append('\n');
        waitFor("MainActivity", () -> again.isFinishing());
        main = next(again, MainActivity.class);
        StartTest.tab(main, 0, FocusFragment.class, "秋冬大衣怎么选");
        write(main, "second start, MainActivity, tab 焦点", "target/start-again.png");

        Files.write(Paths.get("target/start.txt"), text.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println(text);
    }

    /** Lets the pictures arrive, then writes the screen's text and picture. */
    private void write(Activity activity, String name, String png) throws Exception {
        // Twenty rounds of 100 ms main-looper idling plus a 50 ms real sleep give image loads 2 s
        // of looper time and 1 s of wall time to post their results.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        View screen = activity.getWindow().getDecorView();
        text.append("\n").append(name).append(" (").append(png).append("):\n");
        texts(screen);
        // The bitmap takes the decor view's current size; a zero width or height would make
        // createBitmap throw, so the window must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // try-with-resources closes the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The text of every view shown inside the window, in the order of the view tree. */
    private void texts(View view) {
        // A text view is listed only when it and its ancestors are visible, it has text, and some
        // part of it is on screen; getGlobalVisibleRect is false for a view clipped or scrolled
        // fully out.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            text.append("  ").append(((TextView) view).getText()).append('\n');
        }
        // Children of a hidden group are still visited, but each one's own isShown check filters
        // it out.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
