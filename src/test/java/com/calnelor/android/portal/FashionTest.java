/*
 * Checks the fashion tab, index 1 of the home screen; category and rows read the fragment's
 * private tab list and each tab adapter's mList by reflection. The first test adds twenty items of
 * category 1 and opens the first and second categories. It checks code 257 and 258 requests with
 * their cateid and paging fields, opens an article from a row and scrolls to the end for page two.
 * The second test scrolls down until the adapter's mAdMap holds three banners and back up, then
 * expects the first ad row to host one banner with cid 665.
 */
package com.calnelor.android.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.calnelor.android.portal.activity.ArticleInfoActivity;
import com.calnelor.android.portal.activity.MainActivity;
import com.calnelor.android.portal.adapter.FashionTabAdapter;
import com.calnelor.android.portal.fragment.FashionFragment;
import com.calnelor.android.portal.fragment.FashionTabFragment;
import com.calnelor.android.portal.model.data.FashionTabBean;
import com.quabevik.main.QuabevikBannerAd;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class FashionTest extends FeedTestCase {

    static FashionTabFragment category(FashionFragment fashion, int index) {
        List<FashionTabFragment> tabs = field(fashion, "list");
        return tabs.get(index);
    }

    static List<FashionTabBean.ArtModelListBean> rows(FashionTabFragment tab) {
        return field(field(tab, "adapter"), "mList");
    }

    @Test
    public void eachCategoryShowsItsOwnFeedPageByPageAndOpensItsArticles() {
        for (int id = 1101; id <= 1120; id++) {
            addData("items", item(id, "article", "1", "美妆"));
        }
        final int from257 = count("257"), from258 = count("258");
        MainActivity main = startMain();
        final FashionFragment fashion = tab(main, 1);
        final FashionTabFragment first = category(fashion, 0);
        waitFor("the first category", () -> first.getView() != null && rows(first).size() > 0);
        assertEquals("秋冬大衣怎么选", rows(first).get(0).getTitle());

        ((TabLayout) field(fashion, "mTabLayout")).getTabAt(1).select();
        final FashionTabFragment second = category(fashion, 1);
        // The second category counts as loaded only when its first page holds 24 rows and its ad
        // adapter exists.
        waitFor("the second category", () -> second.getView() != null && rows(second).size() == 24 && second.adAdapter != null);
        assertNotNull(sent("257", from257, "cateid", "1"));
        assertNotNull(sent("258", from258, "cateid", "1", "pageindex", "1", "pagesize", "20"));
        assertEquals("美妆新品速递", rows(second).get(0).getTitle());

        RecyclerView list = field(second, "iRecyclerView");
        row(list, 2).performClick();
        Intent article = opened(main);
        assertEquals(ArticleInfoActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("103", article.getStringExtra("aid"));

        scrollToEnd(list);
        // Page two adds three rows to the first page's 24, giving 27, and its request must carry
        // pageindex 2.
        waitFor("the second page", () -> rows(second).size() == 27);
        assertNotNull(sent("258", from258, "cateid", "1", "pageindex", "2"));
    }

    @Test
    public void aLoadedBannerMovesToTheRowThatShowsItNow() {
        final FashionTabFragment tab = category((FashionFragment) tab(startMain(), 1), 0);
        waitFor("the feed", () -> tab.getView() != null && rows(tab).size() == 7);
        final FashionTabAdapter adapter = field(tab, "adapter");
        final RecyclerView list = field(tab, "iRecyclerView");
        scroll(list, 2000);
        // Three is a lower bound, so a scroll that loads more banners still ends the wait.
        waitFor("the banners at the end", () -> adapter.mAdMap.size() >= 3);
        scroll(list, -2000);
        // The banners loaded at the end must have moved into the row shown after scrolling back,
        // which holds exactly one QuabevikBannerAd.
        ViewGroup firstAd = row(list, 2 + 2).findViewById(R.id.focus_ad_container);
        assertEquals(1, firstAd.getChildCount());
        assertEquals("665", ((QuabevikBannerAd) firstAd.getChildAt(0)).getCid());
    }
}
