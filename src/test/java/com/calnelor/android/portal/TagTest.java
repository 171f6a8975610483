/*
 * Drives the tag article screen from two entry points, the main screen's tag sheet and a tag row
 * in the first feed tab, and checks how its list pages. Each check reads the screen's adapter list
 * by reflection and waits on it. It then matches the request recorded for interface 230 against
 * the expected label, previd and pageindex.
 */
package com.calnelor.android.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calnelor.android.portal.activity.MainActivity;
import com.calnelor.android.portal.activity.TagSelectorActivity;
import com.calnelor.android.portal.fragment.FocusFragment;
import com.calnelor.android.portal.irecycleview.IRecyclerView;
import com.calnelor.android.portal.model.data.MyCollectArt;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class TagTest extends FeedTestCase {

    /**
     * The sheet opened through right_button is tracked by a static flag on MainActivity, so
     * resetting it keeps an open sheet from carrying over into the next test.
     */
    @After
    public void sheetClosed() {
        MainActivity.bottomSheetBehaviorisVisible = false;
    }

    /**
     * Reads the adapter's mList by reflection, the rows the tag screen currently holds.
     */
    static List<MyCollectArt.DataBean> rows(TagSelectorActivity tag) {
        return field(field(tag, "adapter"), "mList");
    }

    @Test
    public void theTagSheetAndTheFeedsTagRowOpenTheArticlesOfATag() {
        // The number of 230 requests made so far, so the request check below looks only at the
        // ones this test makes.
        final int from = count("230");
        MainActivity main = startMain();
        main.findViewById(R.id.right_button).performClick();
        final RecyclerView sheet = main.findViewById(R.id.bottom_sheet).findViewById(R.id.tag_recycle);
        waitFor("the tags", () -> sheet.getAdapter().getItemCount() == 4);
        withText(row(sheet, 1), "美妆").performClick();
        final TagSelectorActivity tag = next(main, TagSelectorActivity.class);
        waitFor("the tag's articles", () -> rows(tag).size() == 5);
        assertEquals("美妆", ((TextView) tag.findViewById(R.id.title)).getText().toString());
        assertEquals("本周街拍：彩色针织", rows(tag).get(0).getTitle());
        assertNotNull(sent("230", from, "label", "美妆", "previd", "0", "pageindex", "1"));

        final FocusFragment focus = tab(main, 0);
        waitFor("the feed's tag row", () -> FocusTest.rows(focus) != null);
        // The 2 + offset matches the other row lookups in these tests, where data rows start two
        // positions down the list.
        View tagRow = row((RecyclerView) field(focus, "iRecyclerView"), 2 + FocusTest.rowOf(focus, 4));
        RecyclerView tags = tagRow.findViewById(R.id.tag_recycle);
        waitFor("its tags", () -> tags.getAdapter().getItemCount() == 4);
        TextView first = (TextView) withText(row(tags, 0), "");
        String name = first.getText().toString();
        first.performClick();
        final TagSelectorActivity other = next(main, TagSelectorActivity.class);
        waitFor("that tag's articles", () -> rows(other).size() > 0);
        assertEquals(name, ((TextView) other.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theEndOfATagsListAsksForTheArticlesAfterItsLastOne() {
        // Twelve extra articles under one tag: the first page of 10 ends at 1410, so the next
        // request must carry previd 1410 and pageindex 2 and bring the last two, for 12 rows.
        for (int id = 1401; id <= 1412; id++) {
            addData("items", item(id, "article", "7", "护肤"));
        }
        final int from = count("230");
        final TagSelectorActivity tag = shown(Robolectric.buildActivity(TagSelectorActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), TagSelectorActivity.class).putExtra("tag_name", "护肤")).setup().get());
        waitFor("the first page", () -> rows(tag).size() == 10 && settled(tag));
        final IRecyclerView list = tag.findViewById(R.id.irecyclerview);
        scrollToEnd(list);
        waitFor("the second page", () -> rows(tag).size() == 12 && settled(tag));
        assertNotNull(sent("230", from, "label", "护肤", "previd", "1410", "pageindex", "2"));
        assertEquals("条目1412", rows(tag).get(11).getTitle());
        assertNull(withText(list.getFooterContainer(), "没有更多内容"));
        // A further scroll finds nothing after 1412, so the footer shows the no-more-content text
        // and the row count stays at 12.
        scrollToEnd(list);
        waitFor("the end of the list", () -> withText(list.getFooterContainer(), "没有更多内容") != null);
        assertEquals(12, rows(tag).size());
    }

    /** True when the screen's load-more footer is idle again. */
    static boolean settled(Object screen) {
        // Compares the status's text with GONE, so it fits any screen holding these two fields;
        // TopicTest uses it as well.
        return field(field(screen, "loadMoreFooterView"), "mStatus").toString().equals("GONE");
    }
}
