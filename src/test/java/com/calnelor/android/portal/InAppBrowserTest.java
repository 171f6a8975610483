/*
 * Drives the app's two in-app browser screens under Robolectric through the shadow WebView. Each
 * test starts an activity with a page URL on the test host, taken from the portal.host property.
 * It then plays the page's side by calling the WebViewClient and the registered JavaScript
 * interfaces directly, and checks the last URL the shadow reports as loaded. The first test stores
 * a user before the activity starts and removes it in a finally block, so the next test starts
 * logged out.
 */
package com.calnelor.android.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.calnelor.android.portal.activity.BuildinWebViewActivity;
import com.calnelor.android.portal.activity.WebActivity;
import com.calnelor.android.portal.activity.WeiboShareActivity;
import com.calnelor.android.portal.model.managers.YKWebJsGetUserInfoClass;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;

public class InAppBrowserTest extends PortalTestCase {

    /**
     * Builds WebActivity and runs it through its full setup, with the page URL in the "detailUrl"
     * extra; the screen loads that URL into its web view.
     */
    private static WebActivity open(String url) {
        return Robolectric.buildActivity(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("detailUrl", url)).setup().get();
    }

    @Test
    public void aPageSharesThroughItsBridgeKnowsTheUserAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // Stored before the screen opens, so the "yktrack" interface holds this user's uid, which
        // is read back later as "userid:7302".
        YKUserInfoUtil.putUserInfo(app, "{\"uid\":7302,\"username\":\"web\"}");
        try {
            String url = System.getProperty("portal.host") + "/stub/page/event/8";
            WebActivity web = open(url);
            WebView page = web.findViewById(R.id.webview_web);
            assertEquals(url, shadowOf(page).getLastLoadedUrl());
            // Plays the page as having finished loading before the screen's JavaScript interfaces
            // are fetched.
            shadowOf(page).getWebViewClient().onPageFinished(page, url);
            // The screen registers itself as the "ykad" bridge, so the script-side calls below go
            // straight to the activity.
            WebActivity ykad = (WebActivity) shadowOf(page).getJavascriptInterface("ykad");
            // Answers the screen's check of the page's share hook with "function", the result a
            // script's typeof would give; the share click then asks the page for its data through
            // javascript:shareDataFun().
            ykad.checkJS("function");
            web.findViewById(R.id.imagebutton_web_share).performClick();
            assertEquals("javascript:shareDataFun()", shadowOf(page).getLastLoadedUrl());
            // Hands back share data as the page's script would. Its success and fail fields name
            // the script functions the screen calls after sharing; shared() is expected once the
            // Weibo result comes back.
            ykad.getShareData("{\"title\":\"活动\",\"desc\":\"快来\",\"link\":\"" + url + "\",\"success\":\"shared()\",\"fail\":\"failed()\"}");
            // The share data opens a popup, and its Sina button starts WeiboShareActivity for a
            // result.
            PopupWindow pop = shadowOf(app).getLatestPopupWindow();
            pop.getContentView().findViewById(R.id.imagebutton_pop_share_sina).performClick();
            ShadowActivity.IntentForResult weibo = shadowOf(web).getNextStartedActivityForResult();
            assertEquals(WeiboShareActivity.class.getName(), weibo.intent.getComponent().getClassName());
            // Returns the success code as WeiboShareActivity would; idling the main looper lets
            // the screen load the page's success callback.
            shadowOf(web).receiveResult(weibo.intent, WeiboShareActivity.RESULT_CODE_SUCCESS, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("javascript:shared()", shadowOf(page).getLastLoadedUrl());
            assertEquals("userid:7302", ((YKWebJsGetUserInfoClass) shadowOf(page).getJavascriptInterface("yktrack")).getUserId());
            // Cancel finishes the screen. The finally block still removes the stored user if any
            // assertion above fails.
            web.findViewById(R.id.imagebutton_web_cancel).performClick();
            assertTrue(web.isFinishing());
        } finally {
            YKUserInfoUtil.delUserInfo(app);
        }
    }

    @Test
    public void theBuiltInBrowserShowsTheGivenPageAndCloses() {
        String url = System.getProperty("portal.host") + "/stub/page/shop/4";
        // BuildinWebViewActivity takes its page from the "url" extra, not from "detailUrl".
        BuildinWebViewActivity browser = Robolectric.buildActivity(BuildinWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuildinWebViewActivity.class).putExtra("url", url)).setup().get();
        WebView page = browser.findViewById(R.id.taobao_webview);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // Refresh reloads exactly once, and close clears the web view's cache before the screen
        // finishes.
        browser.findViewById(R.id.taobao_refresh).performClick();
        assertEquals(1, shadowOf(page).getReloadInvocations());
        browser.findViewById(R.id.taobao_close).performClick();
        assertTrue(shadowOf(page).wasClearCacheCalled());
        assertTrue(browser.isFinishing());
    }

    /**
     * WebResourceRequest is an interface, so a dynamic proxy stands up a request in which only
     * isForMainFrame and getUrl answer; any other method returns null.
     */
    private static WebResourceRequest request(final String url, final boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> "isForMainFrame".equals(method.getName()) ? mainFrame : "getUrl".equals(method.getName()) ? Uri.parse(url) : null);
    }

    @Test
    public void aFailedImageKeepsThePageAndAFailedPageBlanksIt() {
        String url = System.getProperty("portal.host") + "/stub/page/event/9";
        WebView page = open(url).findViewById(R.id.webview_web);
        // The same error is passed to both calls, so only the frame kind differs between them.
        WebResourceError error = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        // A failed sub-resource, not the main frame, leaves the loaded page as it is.
        shadowOf(page).getWebViewClient().onReceivedError(page, request(url + "/missing.png", false), error);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // A failure of the main frame makes the client load about:blank.
        shadowOf(page).getWebViewClient().onReceivedError(page, request(url, true), error);
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
    }
}
