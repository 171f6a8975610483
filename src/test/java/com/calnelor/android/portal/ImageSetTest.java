/*
 * Covers image sets. grid reads the images tab's adapter list, and picture builds a stub image URL
 * from the portal.host system property. The first test stores a logged-in user and opens a set
 * from the grid. It waits for four pages and a code 198 request for aid 201, then toggles the
 * favourite, shares and reaches the recommendations on the last page. Other tests page the grid,
 * hold back a code 250 answer until the recommendations page exists, and open an article picture
 * full screen to save and share it. logOut clears the stored user after each test.
 */
package com.calnelor.android.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.calnelor.android.portal.activity.ArticleInfoActivity;
import com.calnelor.android.portal.activity.ImageInfoActivity;
import com.calnelor.android.portal.activity.ImageSetActivity;
import com.calnelor.android.portal.activity.MainActivity;
import com.calnelor.android.portal.adapter.ImageCollectionAdapter;
import com.calnelor.android.portal.fragment.base.ImageCollectionFragment;
import com.calnelor.android.portal.model.data.YKImageCollectionInfo;
import com.calnelor.android.portal.model.data.YKShareParameter;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import stub.AdServer;

public class ImageSetTest extends FeedTestCase {

    static List<YKImageCollectionInfo.PicModelListBean> grid(ImageCollectionFragment images) {
        return ((ImageCollectionAdapter) field(images, "mAdapter")).getList();
    }

    static String picture(String colour) {
        return System.getProperty("portal.host") + "/stub/img/" + colour + ".png";
    }

    @After
    public void logOut() {
        // Runs after every test, so the user stored by the first test does not carry over to the
        // others.
        YKUserInfoUtil.delUserInfo(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aSetFromTheGridShowsItsPicturesCountFavouriteShareAndRecommendations() {
        YKUserInfoUtil.putUserInfo(RuntimeEnvironment.getApplication(), "{\"uid\":2001,\"username\":\"lily\"}");
        YKUserInfoUtil.saveUserPhone(RuntimeEnvironment.getApplication(), "13800000000");
        final int from198 = count("198");
        MainActivity main = startMain();
        final ImageCollectionFragment images = tab(main, 3);
        waitFor("the grid", () -> grid(images) != null && grid(images).size() == 4);
        RecyclerView list = field(images, "iRecyclerView");
        // Bringing position 2 into view first lets findViewHolderForAdapterPosition below return a
        // holder rather than null.
        row(list, 2);
        ((View) field(list.findViewHolderForAdapterPosition(2), "item")).performClick();
        // peek keeps the intent queued for next() while its aid of 201 is checked.
        assertEquals(201, shadowOf(main).peekNextStartedActivity().getIntExtra("aid", 0));
        final ImageSetActivity set = next(main, ImageSetActivity.class);
        noScrollBars(set.getWindow().getDecorView());
        final ViewPager pager = field(set, "mViewpager");
        final View collect = set.findViewById(R.id.imagebutton_article_info_collect);
        // collect's tag stays null until the favourite state is known, so a non-null tag marks it
        // loaded; that first state must be false.
        waitFor("the pictures", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4 && collect.getTag() != null
                && sent("198", from198, "aid", "201") != null);
        assertEquals(false, collect.getTag());

        collect.performClick();
        waitFor("the favourite", () -> Boolean.TRUE.equals(collect.getTag()));
        // The favourites stored under uid 2001, the stored user, must hold aid 201 after this
        // click and be empty after the second.
        assertTrue(portal.favourites.get(2001).contains(201));
        collect.performClick();
        waitFor("the favourite taken back", () -> Boolean.FALSE.equals(collect.getTag()));
        assertTrue(portal.favourites.get(2001).isEmpty());

        set.findViewById(R.id.btn_image_share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.imagebutton_pop_share_qq).performClick();
        assertEquals(set.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        // The shared image is the red picture.
        assertEquals(picture("red"), ((YKShareParameter) field(set, "ykShareParameter")).getImgUrl());

        // With four pages, index 3 is the last, where the recommendations appear; passing false
        // jumps there without a smooth scroll.
        pager.setCurrentItem(3, false);
        waitFor("the recommended sets", () -> isShownIn(withText(pager, "红毯礼服图集")) && AdServer.requests.contains("640"));
    }

    @Test
    public void theGridLoadsItsNextPageAtItsEnd() {
        // The first test's grid holds four sets. With twenty more added, page one stops at 20, and
        // page two brings the total to 24, ending on 条目2120 at index 23.
        for (int id = 2101; id <= 2120; id++) {
            addData("items", item(id, "imageset", "2", "街拍"));
        }
        final int from = count("263");
        final ImageCollectionFragment images = tab(startMain(), 3);
        waitFor("the first page", () -> grid(images) != null && grid(images).size() == 20);
        scrollToEnd((RecyclerView) field(images, "iRecyclerView"));
        waitFor("the second page", () -> grid(images).size() == 24);
        assertNotNull(sent("263", from, "pageindex", "2", "pagesize", "20"));
        assertEquals("条目2120", grid(images).get(23).getTitle());
    }

    @Test
    public void recommendationsThatArriveAfterTheirPageAreShownOnIt() {
        final CountDownLatch release = new CountDownLatch(1);
        final AtomicBoolean answered = new AtomicBoolean();
        // Each code 250 request is answered on a new thread that waits for release, then passes
        // the exchange to standIn.handle and sets answered.
        divert("250", (ex, standIn) -> new Thread(() -> {
            try {
                release.await();
                standIn.handle(ex);
                answered.set(true);
            } catch (Exception e) {
                // await and handle throw checked exceptions that a Runnable cannot throw, so they
                // are rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }).start());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageSetActivity.class).putExtra("aid", 202);
        ImageSetActivity set = shown(Robolectric.buildActivity(ImageSetActivity.class, open).setup().get());
        noScrollBars(set.getWindow().getDecorView());
        final ViewPager pager = field(set, "mViewpager");
        waitFor("the pictures", () -> pager.getAdapter() != null);
        pager.setCurrentItem(3, false);
        // mListView is non-null once the recommendation page exists, so the release below happens
        // only after it, making the answer arrive late.
        waitFor("the recommendation page", () -> field(set, "mListView") != null);
        release.countDown();
        waitFor("the recommended sets", () -> answered.get() && isShownIn(withText(pager, "冬日街拍图集")));
    }

    @Test
    public void aPictureOfAnArticleOpensFullScreenToBeSavedAndShared() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ArticleInfoActivity.class).putExtra("aid", "101").putExtra("channelid", "101");
        ArticleInfoActivity article = shown(Robolectric.buildActivity(ArticleInfoActivity.class, open).setup().get());
        noScrollBars(article.getWindow().getDecorView());
        final WebView page = article.findViewById(R.id.webview_article_info);
        waitFor("the article's page", () -> shadowOf(page).getLastLoadedUrl() != null);
        // The entry with ischeck true, the blue one at index 1, becomes the current page, as the
        // asserts below expect.
        article.reloadImg("[{\"src\":\"" + picture("red") + "\",\"ischeck\":\"false\"},{\"src\":\"" + picture("blue") + "\",\"ischeck\":\"true\"}]");
        final ImageInfoActivity info = next(article, ImageInfoActivity.class);
        noScrollBars(info.getWindow().getDecorView());
        final ViewPager pager = info.findViewById(R.id.inforImageViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Waiting for the drawable makes sure the blue picture has loaded before the save button
        // is pressed.
        waitFor("the picture", () -> field(pager.getAdapter(), "mCurrPagerView") != null
                && ((ImageView) ((View) field(pager.getAdapter(), "mCurrPagerView")).findViewById(R.id.iv_iamge)).getDrawable() != null);

        info.findViewById(R.id.inforSaveImageButton).performClick();
        waitFor("the picture saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The saved file is found through the last broadcast's data Uri, which must name a
        // non-empty blue.png.
        File saved = new File(sent.get(sent.size() - 1).getData().getPath());
        assertEquals("blue.png", saved.getName());
        assertTrue(saved.length() > 0);

        info.findViewById(R.id.inforShareImageButton).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.imagebutton_pop_share_qq).performClick();
        assertEquals(info.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        YKShareParameter shared = field(info, "ykShareParameter");
        assertEquals(picture("blue"), shared.getImgUrl());
        assertTrue(shared.isImage());

        // a list the screen can't read leaves it with no picture to show: it closes
        article.reloadImg("[{\"src\":");
        assertTrue(next(article, ImageInfoActivity.class).isFinishing());
    }
}
