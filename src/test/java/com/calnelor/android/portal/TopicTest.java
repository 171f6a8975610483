/*
 * Covers the topic screen, opened from an article's related-topic item, and its paging. A like is
 * first sent for article 102 so its like count is known. The article screen is then opened and its
 * topic item clicked. The topic screen's adapter list is checked against the request recorded for
 * interface 157 and against the contents of its rows.
 */
package com.calnelor.android.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnelor.android.portal.activity.ArticleInfoActivity;
import com.calnelor.android.portal.activity.TopicActivity;
import com.calnelor.android.portal.model.data.TopicBean;
import com.calnelor.android.portal.util.LoveArticle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class TopicTest extends FeedTestCase {

    /**
     * Reads the topic adapter's mList by reflection.
     */
    static List<TopicBean.DataBean> rows(TopicActivity topic) {
        return field(field(topic, "adapter"), "mList");
    }

    /**
     * Starts a topic screen for the given stid directly, without going through an article.
     */
    static TopicActivity open(String stid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra("stid", stid);
        return shown(Robolectric.buildActivity(TopicActivity.class, intent).setup().get());
    }

    @Test
    public void anArticlesRelatedTopicListsTheTopicsArticles() {
        // A one-element array lets the anonymous callback hand the like count back to the test
        // method.
        final Object[] likes = new Object[1];
        LoveArticle like = new LoveArticle(RuntimeEnvironment.getApplication(), false);
        like.setHttpResultCallback(new LoveArticle.HttpResultCallback() {
            public void onSuccess(Object count) { likes[0] = count; }
            public void onFailed() { }
        });
        like.execute("102");
        waitFor("the like", () -> likes[0] != null);
        final int from = count("157");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ArticleInfoActivity.class).putExtra("aid", "102").putExtra("channelid", "102");
        final ArticleInfoActivity article = shown(Robolectric.buildActivity(ArticleInfoActivity.class, open).setup().get());
        noScrollBars(article.getWindow().getDecorView());
        waitFor("the related topic", () -> article.findViewById(R.id.linearlayout_recomment_topic_item) != null);
        article.findViewById(R.id.linearlayout_recomment_topic_item).performClick();
        final TopicActivity topic = next(article, TopicActivity.class);
        waitFor("the topic's articles", () -> rows(topic).size() == 4);
        assertEquals("冬季穿搭专题", ((TextView) topic.findViewById(R.id.title)).getText().toString());
        assertNotNull(sent("157", from, "stid", "501", "count", "20", "previd", "0", "pageindex", "1"));
        // Data row 1 (list position 2 + 1) must show the like count returned above, so it holds
        // the liked article.
        final View liked = row((RecyclerView) topic.findViewById(R.id.irecyclerview), 2 + 1);
        assertEquals("" + likes[0], ((TextView) liked.findViewById(R.id.fashion_num_hits)).getText().toString());
        waitFor("its tag", () -> withText(liked, "#美妆") != null);

        // Clicking data row 2 must open the article page for aid 201.
        row((RecyclerView) topic.findViewById(R.id.irecyclerview), 2 + 2).performClick();
        assertEquals("201", opened(topic).getStringExtra("aid"));
    }

    @Test
    public void theEndOfATopicAsksForTheArticlesAfterItsLastOne() {
        StringBuilder ids = new StringBuilder();
        // Twenty-two items for topic 502: the first page holds 20 ending at 1520, so the next
        // request carries previd 1520 and pageindex 2 and adds 1521 and 1522, for 22 rows.
        for (int id = 1501; id <= 1522; id++) {
            addData("items", item(id, "article", "8", "街拍"));
            // Builds the comma-separated id list for the topic's items array, with no comma before
            // the first id.
            ids.append(id == 1501 ? "" : ",").append(id);
        }
        addData("topics", JSON.parseObject("{\"id\":502,\"title\":\"长专题\",\"intro\":\"\",\"img\":\"gray\",\"items\":[" + ids + "]}"));
        final int from = count("157");
        final TopicActivity topic = open("502");
        // Waiting for the footer to settle as well keeps the scroll from starting while the first
        // load is still running.
        waitFor("the first page", () -> rows(topic).size() == 20 && TagTest.settled(topic));
        scrollToEnd((RecyclerView) topic.findViewById(R.id.irecyclerview));
        waitFor("the second page", () -> rows(topic).size() == 22);
        assertNotNull(sent("157", from, "stid", "502", "previd", "1520", "pageindex", "2"));
        assertEquals("条目1522", rows(topic).get(21).getTitle());
    }
}
