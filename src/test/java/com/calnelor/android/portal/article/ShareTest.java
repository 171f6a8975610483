/*
 * Sends articles through the share popup to WeChat friends and moments, Weibo and QQ, and checks
 * the message contents and the ShareArticle points. The share and loaded helpers are also used by
 * ForumThreadTest. The second test opens and closes an image screen from the page first, then
 * checks that the Weibo share still describes the article.
 */
package com.calnelor.android.portal.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.ArticleInfoActivity;
import com.calnelor.android.portal.activity.ImageInfoActivity;
import com.calnelor.android.portal.activity.WeiboShareActivity;
import com.calnelor.android.portal.model.data.YKShareParameter;
import com.calnelor.android.portal.model.data.YKUserInfo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShareTest extends ArticleTestCase {

    /** Taps the screen's share button, then the platform's button in the share popup. */
    static void share(Activity screen, int platform) {
        // The popup is read from the application after the tap, so the share button has to open it
        // before the platform button can be found.
        tap(screen.findViewById(R.id.imagebutton_article_info_share));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(pop.getContentView().findViewById(platform));
    }

    /**
     * Waits until the screen's WebView has loaded a page, then returns the same screen so calls
     * can be chained.
     */
    static <T extends Activity> T loaded(T screen) {
        final WebView page = screen.findViewById(R.id.webview_article_info);
        waitFor("the page", () -> shadowOf(page).getLastLoadedUrl() != null);
        return screen;
    }

    @Test
    public void anArticleGoesToWeChatFriendsAndMomentsWeiboAndQQAndAFinishedShareAddsPoints() {
        final YKUserInfo user = signUp();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registers a package named com.tencent.mm so the app finds WeChat installed and sends the
        // message.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        ArticleInfoActivity article = loaded(openArticle("秋冬大衣怎么选"));
        // WXAPIFactory.sent keeps every request sent; counting from this size ignores those from
        // earlier tests.
        final int before = WXAPIFactory.sent.size();

        share(article, R.id.imagebutton_pop_share_wx);
        waitFor("the share to a friend", () -> WXAPIFactory.sent.size() == before + 1);
        share(article, R.id.imagebutton_pop_share_wx_friends);
        waitFor("the share to the moments", () -> WXAPIFactory.sent.size() == before + 2);
        // The friend share is at before and the moments share at before + 1, in the order they
        // were tapped.
        SendMessageToWX.Req friend = WXAPIFactory.sent.get(before);
        assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.sent.get(before + 1).scene);
        assertEquals("秋冬大衣怎么选", friend.message.title);
        assertEquals("大衣的长度、面料与颜色", friend.message.description);
        // The shared link is the article page with yk_from=2 added.
        assertTrue(((WXWebpageObject) friend.message.mediaObject).webpageUrl.endsWith("/stub/page/article/101?yk_from=2"));
        assertNotNull(friend.message.thumbData);

        share(article, R.id.imagebutton_pop_share_sina);
        final WeiboShareActivity weibo = next(article, WeiboShareActivity.class);
        // The Weibo screen finishes itself once it has shared, and that share earns the first
        // point.
        waitFor("the Weibo share", () -> weibo.isFinishing());
        assertEquals("分享成功", toast());
        waitFor("the points for Weibo", () -> points("ShareArticle", user) == 1);

        share(article, R.id.imagebutton_pop_share_qq);
        // The QQ share reports success at once and brings the points to 2.
        assertEquals("分享成功", toast());
        waitFor("the points for QQ", () -> points("ShareArticle", user) == 2);
    }

    @Test
    public void aClosedChildScreenLeavesTheArticlesWeiboShareWithTheArticle() throws Throwable {
        final ArticleInfoActivity article = loaded(openArticle("秋冬大衣怎么选"));
        final String picture = System.getProperty("portal.host") + "/stub/img/gray.png";
        // reloadImg gets one picture marked as checked, which opens ImageInfoActivity from the
        // article.
        fromPage(() -> article.reloadImg("[{\"src\":\"" + picture + "\",\"ischeck\":\"true\"}]"));
        ImageInfoActivity image = next(article, ImageInfoActivity.class);
        image.finish();

        share(article, R.id.imagebutton_pop_share_sina);
        Intent weibo = shadowOf(article).getNextStartedActivity();
        assertEquals(WeiboShareActivity.class.getName(), weibo.getComponent().getClassName());
        // The Weibo intent still names the ShareArticle points and the article's title after the
        // image screen was closed.
        assertEquals("ShareArticle", weibo.getStringExtra("integral"));
        assertEquals("秋冬大衣怎么选", ((YKShareParameter) weibo.getSerializableExtra("share")).getTitle());
    }
}
