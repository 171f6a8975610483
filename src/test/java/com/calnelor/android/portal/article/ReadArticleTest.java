/*
 * Reads articles on ArticleInfoActivity. The first test checks that the page is loaded for the
 * logged-in user and that the read is reported and earns points. It also checks the comment count
 * and that related news and topic links open the right screens. The second test routes links
 * through the page's WebViewClient. The third calls the page's "news" JavaScript bridge to like an
 * article before and after login.
 */
package com.calnelor.android.portal.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.ArticleInfoActivity;
import com.calnelor.android.portal.activity.LoginActivity;
import com.calnelor.android.portal.activity.TopicActivity;
import com.calnelor.android.portal.activity.WebActivity;
import com.calnelor.android.portal.model.data.YKUserInfo;
import com.calnelor.android.portal.utils.ThreeDesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ReadArticleTest extends ArticleTestCase {

    @Test
    public void anArticleFromTheFeedShowsItsPageForTheUserWithItsCommentCountAndRelatedItems() {
        YKUserInfo user = signUp();
        // Gives article 101 comments so the label has a known value to match; comment() returns
        // the count it expects.
        final String count = "" + comment("101", "好", 3);
        final ArticleInfoActivity article = openArticle("秋冬大衣怎么选");
        final WebView page = article.findViewById(R.id.webview_article_info);
        waitFor("the page", () -> shadowOf(page).getLastLoadedUrl() != null);
        waitFor("the related items", () -> withText(article.getWindow().getDecorView(), "相关资讯") != null);
        waitFor("the comment count", () -> count.equals(((TextView) article.findViewById(R.id.tv_comment_count)).getText().toString()));

        // Request "152" must carry the signed-in user's uid in plain form.
        assertEquals("" + user.getUid(), last("152").get("uid"));
        // The page address ends with the uid encrypted by ThreeDesUtil, so the page is built for
        // this user.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("&userid=" + ThreeDesUtil.encodeCBCToString("" + user.getUid())));
        // Request "17" reports the read with apostid 101, and one BrowseArticle point follows.
        waitFor("the read reported", () -> last("17") != null && "101".equals(last("17").get("apostid")));
        waitFor("the points", () -> points("BrowseArticle", user) == 1);

        ListView news = article.findViewById(R.id.listview_recomment_news);
        // The first related item is article 102, and the topic link opens topic 501.
        news.performItemClick(news.getChildAt(0), 0, 0);
        Intent related = shadowOf(article).getNextStartedActivity();
        assertEquals(ArticleInfoActivity.class.getName(), related.getComponent().getClassName());
        assertEquals("102", related.getStringExtra("aid"));
        tap(withText(article.getWindow().getDecorView(), "冬季穿搭专题"));
        Intent topic = shadowOf(article).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("501", topic.getStringExtra("stid"));
    }

    /** A page link keeps the whole address it names, query included; a link to another site opens in the browser. */
    @Test
    public void aPageLinkOpensItsWholeAddressInTheAppAndAnotherSiteInTheBrowser() {
        final ArticleInfoActivity article = openArticle("秋冬大衣怎么选");
        final WebView page = article.findViewById(R.id.webview_article_info);
        waitFor("the page", () -> shadowOf(page).getLastLoadedUrl() != null);
        String shown = shadowOf(page).getLastLoadedUrl();
        WebViewClient client = shadowOf(page).getWebViewClient();

        // An in-app link's url parameter keeps its own query, id=7, rather than being cut at the
        // second '?'.
        client.shouldOverrideUrlLoading(page, "fumei://app/web_page?url=http://shop.example/item?id=7");
        Intent web = shadowOf(article).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://shop.example/item?id=7", web.getStringExtra("detailUrl"));

        // A plain web address goes to the system browser as ACTION_VIEW.
        client.shouldOverrideUrlLoading(page, "http://shop.example/item?id=7");
        Intent browser = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://shop.example/item?id=7", browser.getDataString());
        // Neither link navigates the WebView; the article page stays loaded.
        assertEquals(shown, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aLikeFromThePageAsksALoggedOutReaderToLogInAndThenLikes() throws Throwable {
        final ArticleInfoActivity article = openArticle("秋冬大衣怎么选");
        final WebView page = article.findViewById(R.id.webview_article_info);
        waitFor("the page", () -> shadowOf(page).getLastLoadedUrl() != null);
        // The bridge registered as "news" is the activity itself, so its methods are called
        // directly on it.
        final ArticleInfoActivity bridge = (ArticleInfoActivity) shadowOf(page).getJavascriptInterface("news");
        assertSame(article, bridge);

        // Calling login through the bridge while logged out gives a toast and starts LoginActivity
        // for a result.
        fromPage(bridge::login);
        assertEquals("请先登录", toast());
        ShadowActivity.IntentForResult login = shadowOf(article).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        YKUserInfo user = signUp();
        // After the login result the screen runs LikeArticle in the page with the encrypted uid.
        shadowOf(article).receiveResult(login.intent, Activity.RESULT_OK, null);
        String like = "javascript:LikeArticle(\"" + ThreeDesUtil.encodeCBCToString("" + user.getUid()) + "\")";
        assertEquals(like, shadowOf(page).getLastLoadedUrl());

        // Blanking the page shows that a second bridge call, now logged in, runs the like again at
        // once.
        page.loadUrl("about:blank");
        fromPage(bridge::login);
        assertEquals(like, shadowOf(page).getLastLoadedUrl());
    }
}
