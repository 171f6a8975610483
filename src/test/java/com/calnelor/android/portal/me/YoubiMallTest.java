package com.calnelor.android.portal.me;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.LoginActivity;
import com.calnelor.android.portal.activity.MeActivity;
import com.calnelor.android.portal.activity.MyGoodsListActivity;
import com.calnelor.android.portal.activity.MyYoubiActivity;
import com.calnelor.android.portal.activity.RegisterVerifyActivity;
import com.calnelor.android.portal.activity.Settingctivity;
import com.calnelor.android.portal.activity.UserInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YoubiMallTest extends MeTestCase {

    /** The page's fumei:// link to the named screen, as the web view hands it over when tapped. */
    private static String link(String page, String name) {
        Matcher m = Pattern.compile("fumei://[^\"]*/" + name + "[^\"]*").matcher(page);
        assertTrue(name + " in " + page, m.find());
        return m.group();
    }

    @Test
    public void theMallFromMeShowsTheShopWhoseLinksOpenTheirScreensAndMyPrizes() throws Exception {
        signUp();
        MeActivity me = openMe();
        me.findViewById(R.id.me_mall_rl).performClick();
        Intent intent = started(me, MyYoubiActivity.class);
        MyYoubiActivity mall = start(intent, MyYoubiActivity.class);
        WebView web = mall.findViewById(R.id.wv_my_youbi);
        String shop = page(web);
        assertTrue(shop, shop.contains("优币商城") && shop.contains("我的优币：100"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, link(shop, "set"));
        started(mall, Settingctivity.class);
        client.shouldOverrideUrlLoading(web, link(shop, "completeUserInfo"));
        started(mall, UserInfoActivity.class);

        // The title's right button opens the prize list, which is empty for a new user.
        mall.findViewById(R.id.textview_title_right).performClick();
        MyGoodsListActivity prizes = start(started(mall, MyGoodsListActivity.class), MyGoodsListActivity.class);
        assertTrue(page((WebView) prizes.findViewById(R.id.wv_my_youbi)).contains("暂无中奖记录"));

        client.shouldOverrideUrlLoading(web, link(shop, "channel"));
        // The channel link finishes the mall, and its result, handed back, makes Me finish too.
        assertTrue(mall.isFinishing());
        returnTo(me, intent, mall);
        assertTrue(me.isFinishing());
    }

    /** Opened by a guest (the article list's shop button needs no login): login and sign-up links, and after a login the page is loaded again for the user. */
    @Test
    public void aGuestsMallOffersLoginAndSignUpThenReloadsForTheUser() throws Exception {
        // Opened with type 2 and with no user logged in.
        MyYoubiActivity mall = start(new Intent(RuntimeEnvironment.getApplication(), MyYoubiActivity.class).putExtra("type", 2), MyYoubiActivity.class);
        WebView web = mall.findViewById(R.id.wv_my_youbi);
        String shop = page(web);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, link(shop, "register"));
        started(mall, RegisterVerifyActivity.class);
        client.shouldOverrideUrlLoading(web, link(shop, "login"));
        Intent login = started(mall, LoginActivity.class);

        signUp();
        // A cancelled result is enough: the mall must reload the page for the now logged-in user,
        // showing 100 youbi and no login link.
        shadowOf(mall).receiveResult(login, Activity.RESULT_CANCELED, null);
        shop = page(web);
        assertTrue(shop, shop.contains("我的优币：100") && !shop.contains("fumei://app/login"));
    }
}
