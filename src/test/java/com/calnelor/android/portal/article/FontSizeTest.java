/*
 * Checks that the font-size screen stores the chosen size under "font_size" in
 * SharedPreferencesUtils and shows that size checked when a new instance of the screen opens.
 * Normal is checked by default, big is stored as 2 and small as 0; the default of -1 passed to the
 * reads marks a missing key.
 */
package com.calnelor.android.portal.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.RadioGroup;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.FontSizeActivity;
import com.calnelor.android.portal.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FontSizeTest extends ArticleTestCase {

    @Test
    public void aChosenSizeIsStoredAndShownCheckedWhenTheScreenOpensAgain() {
        FontSizeActivity first = shown(Robolectric.buildActivity(FontSizeActivity.class).setup().get());
        RadioGroup sizes = first.findViewById(R.id.radiogroup_font_size);
        assertEquals(R.id.radiobutton_font_size_normal, sizes.getCheckedRadioButtonId());

        tap(first.findViewById(R.id.radiobutton_font_size_big));
        Context app = first.getApplicationContext();
        // Tapping the big button writes at once: 2 is stored before the screen is left.
        assertEquals(2, SharedPreferencesUtils.getInstance(app).getValueByKeyInteger("font_size", -1));
        // The title's back button finishes the screen; the second instance below reads only the
        // stored value.
        tap(first.findViewById(R.id.imagebutton_title_back));
        assertTrue(first.isFinishing());

        FontSizeActivity again = shown(Robolectric.buildActivity(FontSizeActivity.class).setup().get());
        assertEquals(R.id.radiobutton_font_size_big, ((RadioGroup) again.findViewById(R.id.radiogroup_font_size)).getCheckedRadioButtonId());
        tap(again.findViewById(R.id.radiobutton_font_size_small));
        // Choosing small overwrites the stored 2 with 0.
        assertEquals(0, SharedPreferencesUtils.getInstance(app).getValueByKeyInteger("font_size", -1));
    }
}
