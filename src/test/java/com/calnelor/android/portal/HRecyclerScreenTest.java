/*
 * Opens HRecyclerTest and checks that the horizontal RecyclerView shows its header text over a
 * fully transparent background. After a scroll by half its width and an idle main looper, it
 * expects an item's text and a background alpha of about half.
 */
package com.calnelor.android.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.calnelor.android.portal.activity.HRecyclerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HRecyclerScreenTest extends PortalTestCase {

    @Test
    public void theRowShowsItsHeaderAndItemsAndDarkensAsItScrolls() {
        HRecyclerTest screen = shown(Robolectric.buildActivity(HRecyclerTest.class).setup().get());
        RecyclerView row = screen.findViewById(R.id.recyclerview);
        assertTrue(StartTest.shows(row, "<---滑滑滑滑"));
        assertEquals(0, row.getBackground().getAlpha());
        row.scrollBy(row.getWidth() / 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartTest.shows(row, "测试哈哈哈哈哈0"));
        // With int arguments this resolves to the double overload, so the delta of 1 accepts any
        // alpha from 126 to 128.
        assertEquals(127, Color.alpha(((ColorDrawable) row.getBackground()).getColor()), 1);
    }
}
