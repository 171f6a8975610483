/*
 * Posts to a forum thread. newPost opens ArticleInfoBBSActivity for thread 601 in channel 11 and
 * clicks its title bar's right button. It fills the resulting PublishActivity's title and text and
 * picks photos through JoinCampaignTest.pickPhotos. Each test logs in, submits, waits for the
 * publish screen to finish and reads the last thread portal recorded. The first test checks
 * subject, message, fid 11, the user's uid and that the pictures are the last two uploads. The
 * second deletes one photo's file before sending and expects one picture and no dialog left open.
 */
package com.calnelor.android.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.calnelor.android.portal.activity.ArticleInfoBBSActivity;
import com.calnelor.android.portal.activity.PublishActivity;
import com.calnelor.android.portal.model.data.YKUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;

public class ForumPostTest extends PortalTestCase {

    /** A thread of the 穿搭 forum (as the forum list opens it), then its "new post" button. */
    static PublishActivity newPost(String title, String text, ArrayList<Uri> photos) {
        ArticleInfoBBSActivity thread = withoutScrollBars(shown(Robolectric.buildActivity(ArticleInfoBBSActivity.class, new Intent()
                .putExtra("tid", "601").putExtra("mChannelId", 11).putExtra("forum_name", "穿搭")).setup().get()));
        thread.findViewById(R.id.imagebutton_title_right).performClick();
        PublishActivity publish = open(thread, PublishActivity.class);
        ((EditText) publish.findViewById(R.id.publish_title_et)).setText(title);
        ((EditText) publish.findViewById(R.id.publish_content_et)).setText(text);
        JoinCampaignTest.pickPhotos(publish, photos);
        return publish;
    }

    @Test
    public void postsTitleTextAndPhotosToTheForum() throws Exception {
        YKUserInfo user = logIn("poster");
        final PublishActivity publish = newPost("我的新大衣", "驼色，过膝", album("coat-1", "coat-2"));
        publish.findViewById(R.id.publish_commit).performClick();
        waitFor("the post sent", publish::isFinishing);

        JSONObject post = portal.threads.get(portal.threads.size() - 1);
        assertEquals("我的新大衣", post.getString("subject"));
        assertEquals("驼色，过膝", post.getString("message"));
        assertEquals(11, post.getIntValue("fid"));
        assertEquals(user.getUid() + "", post.getString("uid"));
        int n = portal.uploads.size();
        // Comparing as sets ignores the order in which the two pictures were uploaded and listed.
        assertEquals(new HashSet<Object>(portal.uploads.subList(n - 2, n)), new HashSet<Object>(post.getJSONArray("pics")));
    }

    @Test
    public void aPhotoGoneFromTheDeviceDoesNotHoldThePostBack() throws Exception {
        logIn("poster");
        ArrayList<Uri> photos = album("gone-1", "kept-1");
        final PublishActivity publish = newPost("少了一张", "只剩一张图", photos);
        // The file is deleted after it was picked, so the screen still lists it when the commit
        // runs.
        photo(photos.get(0)).delete();
        publish.findViewById(R.id.publish_commit).performClick();
        waitFor("the post sent", publish::isFinishing);

        JSONObject post = portal.threads.get(portal.threads.size() - 1);
        assertEquals("少了一张", post.getString("subject"));
        assertEquals(1, post.getJSONArray("pics").size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
