/*
 * Covers the feedback screens reached from Me: the list of threads, publishing a thread, and a
 * thread's messages and replies. publish fills the form, waits for the screen to finish and finds
 * the new thread's OpinionID in portal.feedback by its text. Every text carries System.nanoTime()
 * so that lookup and the list checks match only this run's entries. Request "162" carries both new
 * threads and replies, told apart by st "1" or "2".
 */
package com.calnelor.android.portal.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.StartTest;
import com.calnelor.android.portal.activity.FeedbackActivity;
import com.calnelor.android.portal.activity.FeedbackInfoActivity;
import com.calnelor.android.portal.activity.FeedbackPublishActivity;
import com.calnelor.android.portal.activity.MeActivity;
import com.calnelor.android.portal.model.data.YKFeedback;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class FeedbackTest extends MeTestCase {

    /** Writes a new feedback on the publish screen; returns its thread id (opid). */
    private static String publish(FeedbackPublishActivity publish, String text) {
        ((EditText) publish.findViewById(R.id.edittext_feedback_publish_content)).setText(text);
        ((EditText) publish.findViewById(R.id.edittext_feedback_publish_contact)).setText("13900001111");
        // The title's right-hand button submits the form; the screen finishes once the server has
        // accepted it.
        publish.findViewById(R.id.textview_title_right).performClick();
        waitFor("the feedback sent", () -> publish.isFinishing());
        assertEquals("反馈发布成功", ShadowToast.getTextOfLatestToast());
        // Matches on the text because the server gives the new thread its id; the first matching
        // entry's OpinionID is returned.
        for (JSONObject f : portal.feedback) {
            if (text.equals(f.getString("FBContent"))) {
                return f.getString("OpinionID");
            }
        }
        // Fails the test when no entry on the server has the text.
        throw new AssertionError("not on the server: " + text);
    }

    private static FeedbackInfoActivity thread(String opid) {
        // The opid extra alone selects which thread the screen loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackInfoActivity.class).putExtra("opid", opid);
        return start(intent, FeedbackInfoActivity.class);
    }

    /** True when the feedback list holds a thread with the text (it holds every thread, most of them scrolled away). */
    private static boolean listed(FeedbackActivity list, String text) {
        // The list view wraps its rows in a HeaderViewListAdapter, so the wrapped adapter is read
        // to reach every item, including rows scrolled off screen.
        ListAdapter rows = ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.xlistview_feedback)).getAdapter()).getWrappedAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (text.equals(((YKFeedback) rows.getItem(i)).getFBContent())) {
                return true;
            }
        }
        return false;
    }

    private static void reply(FeedbackInfoActivity thread, String text) {
        ((EditText) thread.findViewById(R.id.edittext_feedback_info_content)).setText(text);
        // Submits without waiting; callers wait for the reply to show.
        thread.findViewById(R.id.button_feedback_info_submit).performClick();
    }

    @Test
    public void feedbackFromMeListsTheThreadsAndANewOneJoinsThem() {
        MeActivity me = openMe();
        me.findViewById(R.id.me_advice_rl).performClick();
        final FeedbackActivity list = start(started(me, FeedbackActivity.class), FeedbackActivity.class);
        // Reads the private mPullRefreshing flag of the list's xListView by reflection, so the
        // publish button is pressed only after the first load ends.
        waitFor("the list's first load", () -> !(Boolean) ReflectionHelpers.getField(ReflectionHelpers.getField(list, "xListView"), "mPullRefreshing"));
        list.findViewById(R.id.textview_title_right).performClick();
        Intent intent = started(list, FeedbackPublishActivity.class);
        FeedbackPublishActivity publish = start(intent, FeedbackPublishActivity.class);
        final String text = "图集翻页有点慢 " + System.nanoTime();
        publish(publish, text);
        // The last "162" request is the one just sent; st "1" marks a new thread, sent with the
        // contact the form held.
        Map<String, String> sent = portal.sent("162").get(portal.sent("162").size() - 1);
        assertEquals("1", sent.get("st"));
        assertEquals("13900001111", sent.get("contact"));
        // Returning from the publish screen makes the list load again and show the new thread.
        returnTo(list, intent, publish);
        waitFor("the new thread listed", () -> listed(list, text));
    }

    /** Nothing opens a thread: it runs from the host with the opid extra. */
    @Test
    public void aThreadShowsItsMessagesAndTakesAReply() {
        String text = "视频播放卡顿 " + System.nanoTime();
        final String opid = publish(start(new Intent(RuntimeEnvironment.getApplication(), FeedbackPublishActivity.class), FeedbackPublishActivity.class), text);
        final FeedbackInfoActivity thread = thread(opid);
        final View root = thread.getWindow().getDecorView();
        // The thread's messages come from request 161; its first message is the published text.
        waitFor("the thread (161)", () -> StartTest.shows(root, text));
        reply(thread, "换成wifi后好一些了");
        waitFor("the reply shown", () -> StartTest.shows(thread.findViewById(R.id.xlistview_feedback_info), "换成wifi后好一些了"));
        assertEquals("反馈发布成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = portal.sent("162").get(portal.sent("162").size() - 1);
        // A reply goes out as st "2" with oid set to the thread's opid.
        assertEquals("2", sent.get("st"));
        assertEquals(opid, sent.get("oid"));
        // The input field is cleared after a successful reply.
        assertEquals("", ((EditText) thread.findViewById(R.id.edittext_feedback_info_content)).getText().toString());
    }

    /** A reply goes to its own thread only: not to another thread and not into the list of threads. */
    @Test
    public void aReplyStaysInItsThread() {
        String first = "第一条 " + System.nanoTime();
        String second = "第二条 " + System.nanoTime();
        String reply = "补充 " + System.nanoTime();
        String a = publish(start(new Intent(RuntimeEnvironment.getApplication(), FeedbackPublishActivity.class), FeedbackPublishActivity.class), first);
        String b = publish(start(new Intent(RuntimeEnvironment.getApplication(), FeedbackPublishActivity.class), FeedbackPublishActivity.class), second);
        final FeedbackInfoActivity threadA = thread(a);
        waitFor("thread a", () -> StartTest.shows(threadA.getWindow().getDecorView(), first));
        reply(threadA, reply);
        waitFor("the reply in a", () -> StartTest.shows(threadA.findViewById(R.id.xlistview_feedback_info), reply));

        final FeedbackInfoActivity threadB = thread(b);
        waitFor("thread b", () -> StartTest.shows(threadB.getWindow().getDecorView(), second));
        // Thread b must not show the reply sent to thread a.
        assertFalse(StartTest.shows(threadB.getWindow().getDecorView(), reply));
        final FeedbackActivity list = start(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class), FeedbackActivity.class);
        waitFor("the list", () -> listed(list, second));
        assertTrue(listed(list, first));
        // The list holds both threads but not the reply as a thread of its own.
        assertFalse(listed(list, reply));
    }
}
