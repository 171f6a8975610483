/*
 * Drives LotteryActivity against the test server: each test signs a user up, may fill the profile
 * fields on the server, opens the screen and waits until both pager pages have loaded before any
 * tap. Draw taps are checked through the count of 242 requests the server records and through the
 * text of the answer dialog. Steps that cross into the mall go through MeTestCase's started, start
 * and returnTo helpers.
 */
package com.calnelor.android.portal.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.StartTest;
import com.calnelor.android.portal.activity.LotteryActivity;
import com.calnelor.android.portal.activity.MyYoubiActivity;
import com.calnelor.android.portal.activity.UserInfoActivity;
import com.calnelor.android.portal.custom.xlistview.XListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The lottery is opened from the host: only the unused article-list fragment opens it, with no extras. */
public class LotteryTest extends MeTestCase {

    private LotteryActivity lottery;
    private int uid;

    /**
     * Page 0 holds the ongoing draws and page 1 the ended ones, read as the pager's children by
     * index; this holds only after open() has waited for both children.
     */
    private XListView list(int page) {
        return (XListView) ((ViewPager) lottery.findViewById(R.id.viewpager)).getChildAt(page).findViewById(R.id.xlistview);
    }

    /**
     * Counts data rows only, as the wrapped adapter leaves out the list's header and footer views.
     */
    private int rows(int page) {
        return ((HeaderViewListAdapter) list(page).getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * The fields are set on the server's user record before the screen opens, so its profile check
     * sees them; the last wait reads mIsUserInfoFinished so that no draw is tapped before that
     * check has set the expected value.
     */
    private void open(boolean profileComplete) {
        uid = signUp();
        if (profileComplete) {
            portal.users.get(uid).put("realname", "张三");
            portal.users.get(uid).put("address", "北京市");
        }
        lottery = start(new Intent(RuntimeEnvironment.getApplication(), LotteryActivity.class), LotteryActivity.class);
        // The first page of each tab holds 10 ongoing rows and 1 ended row here; the lottery view
        // must exist on page 0 before draw() can click it.
        waitFor("both pages", () -> ((ViewPager) lottery.findViewById(R.id.viewpager)).getChildCount() == 2 && rows(0) == 10 && rows(1) == 1
                && list(0).findViewById(R.id.lottery) != null);
        waitFor("the profile", () -> ReflectionHelpers.getField(lottery, "mIsUserInfoFinished").equals(profileComplete));
    }

    /** Taps the first ongoing draw and waits for the answer's message. */
    private String draw() {
        // The wait needs both a new 242 request and the dialog shown, so the tap reached the
        // server and its answer is on screen.
        final int sent = portal.sent("242").size();
        lottery.findViewById(R.id.rl_dialog_bg).performClick();
        list(0).findViewById(R.id.lottery).performClick();
        waitFor("the draw", () -> portal.sent("242").size() > sent && lottery.findViewById(R.id.rl_dialog_bg).getVisibility() == View.VISIBLE);
        return text(lottery, R.id.tv_dialog);
    }

    private String status() {
        return ((TextView) list(0).findViewById(R.id.tv_lottery_status)).getText().toString();
    }

    @Test
    public void theOngoingAndEndedDrawsAreListedAndAFirstDrawIsFree() {
        open(true);
        assertEquals("0元抽奖", status());
        assertTrue(StartTest.shows(list(1), "已经结束") && StartTest.shows(list(1), "lily 电话： 138****0011"));
        int sent = portal.sent("242").size();
        list(1).findViewById(R.id.lottery).performClick();
        // Tapping an ended draw sends no 242 request.
        assertEquals(sent, portal.sent("242").size());

        String answer = draw();
        // An empty dialog text or one starting with 很遗憾 are both accepted outcomes of the free
        // draw.
        assertTrue(answer, answer.isEmpty() || answer.startsWith("很遗憾"));
        waitFor("my draw counted", () -> "10个优币兑换".equals(status()));
        // The balance stays at the 100 youbi a new user has, so the first draw cost nothing; from
        // then on the status shows a price of 10.
        assertEquals(100, portal.users.get(uid).getIntValue("money"));
    }

    @Test
    public void anIncompleteProfileIsSentToTheProfileWithoutADraw() {
        open(false);
        int sent = portal.sent("242").size();
        list(0).findViewById(R.id.lottery).performClick();
        started(lottery, UserInfoActivity.class);
        assertEquals("完善资料后才可以参加抽奖", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, portal.sent("242").size());
    }

    @Test
    public void tooFewYoubiOffersTheMallWhoseChannelLinkClosesTheLottery() throws Exception {
        open(true);
        draw();
        // After the free draw the next one costs 10, so a balance of 5 is too little.
        portal.users.get(uid).put("money", 5);
        assertEquals("您的优币余额不足！", draw());
        lottery.findViewById(R.id.tv_dialog).performClick();
        Intent intent = started(lottery, MyYoubiActivity.class);
        // The lottery opens the mall with type 3.
        assertEquals(3, intent.getIntExtra("type", 0));
        MyYoubiActivity mall = start(intent, MyYoubiActivity.class);
        WebView web = mall.findViewById(R.id.wv_my_youbi);
        assertTrue(page(web).contains("我的优币：5"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fumei://app/channel?channelID=2");
        // The channel link finishes the mall; handing its result back must make the lottery finish
        // too.
        returnTo(lottery, intent, mall);
        assertTrue(lottery.isFinishing());
    }

    @Test
    public void theDaysDrawsRunOut() {
        open(true);
        // Three draws pass (the free one, then two priced at 10, leaving 80 of 100), so the fourth
        // is refused by the daily limit and not by the balance.
        for (int i = 0; i < 3; i++) {
            assertTrue(!draw().startsWith("今天"));
        }
        assertEquals("今天的抽奖机会已经用完\n明天再来吧！", draw());
    }

    /** Loading the next ongoing page while the ended page is pulled down: each page keeps its own page number. */
    @Test
    public void eachPageKeepsItsOwnPageIndex() {
        // With the profile left incomplete no draw is taken; only the two lists are used.
        open(false);
        final XListView ongoing = list(0);
        // Selecting the second-last row and waiting until the last one is visible puts the list at
        // its end; the idle scroll state then starts its load-more while AutoRefresh reloads the
        // ended page at the same moment.
        ongoing.setSelection(ongoing.getCount() - 2);
        waitFor("the end of the list", () -> ongoing.getLastVisiblePosition() == ongoing.getCount() - 1);
        ongoing.onScrollStateChanged(ongoing, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list(1).AutoRefresh();
        waitFor("the second ongoing page", () -> rows(0) != 10);
        // 11 rows are the first page's 10 plus the 1 the server returns for page 2; had the ended
        // page's refresh reset a shared page number, page 1 would have been asked for again.
        assertEquals(11, rows(0));
    }
}
