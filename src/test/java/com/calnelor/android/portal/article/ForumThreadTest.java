/*
 * Opens forum threads on ArticleInfoBBSActivity. The first test reaches a thread from the we-media
 * list, reads its page from the stub host, posts a comment and follows the reply list's result
 * back to a raised count. The second test shares a thread first with the server down and then
 * after it loads. The share and load helpers come from ShareTest.
 */
package com.calnelor.android.portal.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.ArticleInfoBBSActivity;
import com.calnelor.android.portal.activity.CommentActivity;
import com.calnelor.android.portal.fragment.WeMediaArticleFragment;
import com.calnelor.android.portal.model.data.YKShareParameter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ForumThreadTest extends ArticleTestCase {

    /**
     * Builds, sets up and shows the thread screen for the given intent.
     */
    private static ArticleInfoBBSActivity thread(Intent open) {
        return shown(Robolectric.buildActivity(ArticleInfoBBSActivity.class, open).setup().get());
    }

    /**
     * Reads the comment-count label as text, the form the assertions compare.
     */
    private static String count(Activity thread) {
        return ((TextView) thread.findViewById(R.id.tv_comment_count)).getText().toString();
    }

    @Test
    public void aThreadFromTheWeMediaListShowsItsPageAndTakesAComment() throws Exception {
        signUp();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WeMediaArticleFragment hot = new WeMediaArticleFragment();
        Bundle args = new Bundle();
        args.putString("channel", "hot");
        args.putString("channelname", "最热");
        hot.setArguments(args);
        // commitNow adds the fragment synchronously, so its list exists before the wait below
        // starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hot).commitNow();
        final View root = shown(host).getWindow().getDecorView();
        waitFor("the we-media list", () -> withText(root, "一周穿搭") != null);
        ListView list = host.findViewById(R.id.xlistview_essence);
        View row = withText(root, "一周穿搭");
        // Climbs from the text view to the list's direct child, since performItemClick and
        // getPositionForView need the row itself.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent open = shadowOf(host).getNextStartedActivity();
        // The thread row carries channel 11, which the comment request below must send back as fid
        // "11".
        assertEquals(11, open.getIntExtra("mChannelId", -1));

        final ArticleInfoBBSActivity thread = thread(open);
        final WebView page = thread.findViewById(R.id.webview_article_info);
        // Waits for both the page load and the count request "154" for thread 601; either can
        // arrive first.
        waitFor("the thread's page and its comment count asked", () -> shadowOf(page).getLastLoadedUrl() != null
                && last("154") != null && "601".equals(last("154").get("aid")));
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/stub/page/thread/601"));
        // Fetches the loaded page from the stub host to check its content, not just its address.
        String html = new String(new URL(shadowOf(page).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html.contains("大家的冬季大衣") && html.contains("晒晒你的大衣"));
        assertEquals("601", last("154").get("aid"));
        final int replies = comment("601", "我的在这里", 0);
        // The label shows the reply count that comment() reports for thread 601.
        assertEquals(replies == 0 ? "0" : "" + replies, count(thread));

        final View bar = thread.findViewById(R.id.et_com);
        tap(thread.findViewById(R.id.btn_input_comment));
        assertTrue(bar.isShown());
        write(thread, "我也有一件");
        // A started activity shows the post finished and the screen moved on to the reply list.
        waitFor("the replies", () -> shadowOf(thread).peekNextStartedActivity() != null);
        assertEquals("发布成功", toast());
        assertEquals("11", last("239").get("fid"));
        // Peeked, not taken, so next() can still open CommentActivity while this request intent
        // stays available for the result below.
        ShadowActivity.IntentForResult toList = shadowOf(thread).peekNextStartedActivityForResult();
        final CommentActivity comments = next(thread, CommentActivity.class);
        waitFor("my reply", () -> withText(comments.getWindow().getDecorView(), "我也有一件") != null);
        assertEquals("601", last("244").get("tid"));

        comments.finish();
        // Returning RESULT_OK for the reply-list request makes the thread fetch its count again,
        // raising it by one.
        shadowOf(thread).receiveResult(toList.intent, Activity.RESULT_OK, null);
        waitFor("the new count", () -> count(thread).equals("" + (replies + 1)));
    }

    @Test
    public void aThreadsShareWaitsForItsDataAndKeepsItsPicture() throws Exception {
        final Intent open = new Intent().putExtra("tid", "602").putExtra("mChannelId", 12).putExtra("forum_name", "美妆");
        // With the server down the load fails, so the screen has no share data and refuses to
        // share.
        withServerDown(() -> {
            ArticleInfoBBSActivity early = thread(open);
            waitFor("the failed load", () -> "网络不给力，请重试".equals(toast()));
            tap(early.findViewById(R.id.imagebutton_article_info_share));
            assertEquals("数据有误,请重试", toast());
        });

        // Once the same intent loads normally, the Sina share carries the thread's picture,
        // orange.png on the stub host.
        ArticleInfoBBSActivity thread = ShareTest.loaded(thread(open));
        ShareTest.share(thread, R.id.imagebutton_pop_share_sina);
        YKShareParameter shared = (YKShareParameter) shadowOf(thread).getNextStartedActivity().getSerializableExtra("share");
        assertEquals(System.getProperty("portal.host") + "/stub/img/orange.png", shared.getImgUrl());
    }
}
