/*
 * Builds MainActivity, ArticleInfoActivity and WebActivity from intents that carry a tapped push's
 * extras, then checks two things: that the screens log the push events, and that the two page
 * screens load the pushed article or event page. The push helper gives all three intents the same
 * click flag and summary. Only the title differs per screen, so each logged opened event can be
 * matched to its screen by title alone.
 */
package com.calnelor.android.portal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.calnelor.android.portal.activity.ArticleInfoActivity;
import com.calnelor.android.portal.activity.MainActivity;
import com.calnelor.android.portal.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A tapped push opens one of three screens with the push's extras (the push service itself is not part of the app). */
public class PushClickTest extends PortalTestCase {

    /**
     * Each intent carries the click flag set to true, the title passed in and a fixed summary.
     * Callers add their screen's own extra, such as aid or detailUrl, to the returned intent.
     */
    private static Intent push(Class<? extends Activity> screen, String title) {
        // An explicit intent for the screen, which Robolectric's buildActivity hands to the
        // activity as the one that started it.
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("click", true).putExtra("title", title).putExtra("summary", "推送摘要");
    }

    @Test
    public void aTappedPushIsLoggedByTheScreenItOpens() {
        // Both the event page address and the expected article address are built from this host,
        // so the assertions follow whatever host the run sets.
        final String base = System.getProperty("portal.host");
        // MainActivity is only checked through the events it logs, so the built activity is not
        // kept.
        Robolectric.buildActivity(MainActivity.class, push(MainActivity.class, "首页推送")).setup();
        // Article id 101 is expected to become the loaded address base + /stub/page/article/101,
        // which is checked below.
        final ArticleInfoActivity article = Robolectric.buildActivity(ArticleInfoActivity.class,
                push(ArticleInfoActivity.class, "文章推送").putExtra("aid", "101")).setup().get();
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                push(WebActivity.class, "活动推送").putExtra("detailUrl", base + "/stub/page/event/7")).setup().get();
        // The condition needs one push_clicked event and one push_opened event per screen, each
        // opened event keyed by that screen's title and the shared summary.
        waitFor("the push events", () -> tracked("http://push_clicked")
                && tracked("http://push_opened?title=首页推送&description=推送摘要")
                && tracked("http://push_opened?title=文章推送&description=推送摘要")
                && tracked("http://push_opened?title=活动推送&description=推送摘要"));
        final WebView page = article.findViewById(R.id.webview_article_info);
        // The article loads after setup, so this waits. The check is a prefix match, which lets
        // the loaded address carry more after the id.
        waitFor("the pushed article", () -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith(base + "/stub/page/article/101"));
        // WebActivity is expected to load detailUrl exactly as given, so this is a plain equality
        // check right after setup.
        assertEquals(base + "/stub/page/event/7", shadowOf((WebView) web.findViewById(R.id.webview_web)).getLastLoadedUrl());
    }
}
