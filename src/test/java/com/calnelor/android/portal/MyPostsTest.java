/*
 * Posts a thread through YKPublishManager as a logged-in user, then opens MyPublishActivity with
 * no extras. It checks that the screen lists exactly that post with its channel tag, and that
 * clicking the post opens the thread screen with the post's tid and channel.
 */
package com.calnelor.android.portal;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.calnelor.android.portal.activity.ArticleInfoBBSActivity;
import com.calnelor.android.portal.activity.MyPublishActivity;
import com.calnelor.android.portal.custom.xlistview.XListView;
import com.calnelor.android.portal.model.managers.YKPublishManager;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyPostsTest extends PortalTestCase {

    @Test
    public void listsTheUsersPostsAndOpensOne() {
        Context app = RuntimeEnvironment.getApplication();
        logIn("writer");
        // A one-element array lets the callback store the reply, because captured locals must be
        // effectively final.
        final String[] reply = new String[1];
        // 12 is the channel id; the thread screen is checked for it later as the mChannelId extra.
        new YKPublishManager(app).requestPublish(12, YKUserInfoUtil.getDesedUserid(app), YKUserInfoUtil.getDesedUsername(app),
                "平价口红试色", "三支都不错", "", response -> reply[0] = response);
        waitFor("the post", () -> reply[0] != null);

        // nothing in the app opens this screen: it is started as the system would, with no extras
        final MyPublishActivity mine = shown(Robolectric.buildActivity(MyPublishActivity.class).setup().get());
        waitFor("my post", () -> StartTest.shows(mine.getWindow().getDecorView(), "平价口红试色"));
        XListView list = mine.findViewById(R.id.xlv_list);
        // Header and footer views are subtracted from the adapter's count, leaving only the post
        // rows.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("【美妆】", ((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_channel_tag)).getText().toString());

        // The first position past the headers is the first post row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        ArticleInfoBBSActivity thread = next(mine, ArticleInfoBBSActivity.class);
        // The thread the server recorded last is this post, so its tid must arrive in the intent.
        assertEquals(portal.threads.get(portal.threads.size() - 1).getString("tid"), thread.getIntent().getStringExtra("tid"));
        assertEquals(12, thread.getIntent().getIntExtra("mChannelId", 0));
        assertEquals("美妆", ((TextView) thread.findViewById(R.id.textview_title_mid)).getText().toString());
    }
}
