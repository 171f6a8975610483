/*
 * Tests comments through the comment bars of the article, comment-list and image-set screens. A
 * comment posted from an article opens the list, earns points and shows there. Tapping its row
 * addresses a reply to its author, and the reply's pid equals the comment's id. Reporting another
 * reader's comment sends request "202" with both user ids, and only that comment is marked on the
 * server. An empty comment sends nothing. With the server down, each screen shows the network
 * message and keeps its bar open. The list loads in pages of ten, retries a failed page and drops
 * its footer after the last page.
 */
package com.calnelor.android.portal.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.ArticleInfoActivity;
import com.calnelor.android.portal.activity.CommentActivity;
import com.calnelor.android.portal.activity.ImageSetActivity;
import com.calnelor.android.portal.model.data.YKUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CommentTest extends ArticleTestCase {

    /** The row of the list that shows the text. */
    private static View row(ListView list, String text) {
        // The text must be shown; otherwise withText returns null and the climb fails.
        View v = withText(list, text);
        // Climbs until the parent is the list itself, so that the view is the whole row.
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void tapRow(ListView list, String text) {
        View row = row(list, text);
        // Clicks at the row's own position, as a tap on the list would.
        list.performItemClick(row, list.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void openBar(CommentActivity comments) {
        final View bar = comments.findViewById(R.id.et_com);
        tap(comments.findViewById(R.id.tv_comment));
        waitFor("the comment bar", () -> bar.isShown());
    }

    /** The load-more footer, once the list is scrolled to its end; null when there is no more. */
    private static View more(ListView list) {
        // Selecting near the end brings the last rows in. The measure and layout then make the
        // list build those rows, so that the footer can be found.
        list.setSelection(list.getCount() - 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Null when no "查看更多" footer is shown.
        return withText(list, "查看更多");
    }

    private static CommentActivity comments(String aid) {
        return shown(Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("aid", aid)).setup().get());
    }

    @Test
    public void aReaderCommentsOnAnArticleRepliesToACommentAndReportsAnother() {
        // The other reader's comment, which is reported later.
        comment("101", "另一位读者", 1);
        YKUserInfo user = signUp();
        final ArticleInfoActivity article = openArticle("秋冬大衣怎么选");
        final View bar = article.findViewById(R.id.et_com);
        tap(article.findViewById(R.id.btn_input_comment));
        waitFor("the comment bar", () -> bar.isShown());
        write(article, "大衣很好看");
        // A published comment opens the comment list.
        waitFor("the comment list", () -> shadowOf(article).peekNextStartedActivity() != null);
        assertEquals("发布成功", toast());
        waitFor("the points", () -> points("CommentArticle", user) == 1);
        CommentActivity comments = next(article, CommentActivity.class);
        final ListView list = comments.findViewById(R.id.xlistview_comment);
        waitFor("my comment", () -> withText(list, "大衣很好看") != null);

        tapRow(list, "大衣很好看");
        // The hint names the author being replied to.
        assertEquals("回复" + user.getUsername(), ((EditText) comments.findViewById(R.id.et_com)).getHint().toString());
        write(comments, "同意");
        waitFor("my reply under my comment", () -> withText(list, "同意") != null);
        // The reply's pid, which is compared with the server id of the comment below.
        String mine = last("194").get("pid");
        assertTrue(withText(row(list, "大衣很好看"), "同意") != null);

        tap(row(list, "另一位读者").findViewById(R.id.iv_report));
        // The report menu opens as a PopupWindow.
        PopupWindow report = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(report.getContentView().findViewById(R.id.tv_report));
        waitFor("the report", () -> last("202") != null && ("" + user.getUid()).equals(last("202").get("reportuserid")));
        assertEquals("7", last("202").get("bereportuserid"));
        synchronized (portal) {
            for (JSONObject c : portal.comments.get("101")) {
                // Only the other reader's comment carries this user's uid in reportedBy; every
                // other comment has none.
                assertEquals(c.getString("comment").startsWith("另一位读者") ? "" + user.getUid() : null, c.getString("reportedBy"));
                if (c.getString("comment").equals("大衣很好看")) {
                    assertEquals(mine, c.getString("id"));
                }
            }
        }
    }

    @Test
    public void anEmptyCommentIsRefusedBeforeItIsSent() {
        signUp();
        CommentActivity comments = comments("101");
        openBar(comments);
        // Counts "194" requests before writing.
        int sent = portal.sent("194").size();
        write(comments, "");
        assertEquals("评论不能为空", toast());
        // Runs two seconds of posted work, so that any delayed send would already have gone out.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(sent, portal.sent("194").size());
    }

    @Test
    public void aFailedPublishShowsTheNetworksMessageNotAnEmptyOne() throws Exception {
        signUp();
        final CommentActivity comments = comments("101");
        openBar(comments);
        final Activity article = shown(Robolectric.buildActivity(ArticleInfoActivity.class,
                new Intent().putExtra("aid", "101").putExtra("channelid", "101")).setup().get());
        final Activity set = shown(Robolectric.buildActivity(ImageSetActivity.class, new Intent().putExtra("aid", 201)).setup().get());
        for (final Activity screen : new Activity[]{article, set}) {
            tap(screen.findViewById(R.id.btn_input_comment));
            waitFor("the comment bar", () -> screen.findViewById(R.id.et_com).isShown());
        }
        withServerDown(() -> {
            for (Activity screen : new Activity[]{comments, article, set}) {
                // Reset so that each screen's wait sees its own toast.
                ShadowToast.reset();
                write(screen, "发不出去");
                waitFor("the failure", () -> toast() != null && toast().startsWith("网络不给力"));
                assertTrue(screen.findViewById(R.id.et_com).isShown());
            }
        });
    }

    @Test
    public void theListComesInPagesOfTenAFailedPageIsAskedForAgainAndTheLastPageEndsIt() throws Exception {
        // Twelve comments make one full page of ten and a second page of two.
        comment("104", "第", 12);
        CommentActivity comments = comments("104");
        final ListView list = comments.findViewById(R.id.xlistview_comment);
        // The adapter counts two entries besides the comment rows.
        waitFor("the first page", () -> list.getAdapter().getCount() == 10 + 2);
        assertEquals("1", last("195").get("pageindex"));

        withServerDown(() -> {
            tap(more(list));
            waitFor("the failed page", () -> toast() != null && toast().startsWith("网络不给力"));
        });
        // The failed page added no rows.
        assertEquals(10 + 2, list.getAdapter().getCount());
        tap(more(list));
        waitFor("the second page", () -> list.getAdapter().getCount() == 12 + 2);
        // The retry asked for page 2 again, so the failed page was not skipped.
        assertEquals("2", last("195").get("pageindex"));
        // All twelve are loaded, so the footer is gone.
        assertNull(more(list));
    }
}
