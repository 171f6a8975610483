/*
 * Drives the favourite star on an article screen and an image-set screen and checks each change
 * against the favourites held in portal. The star's tag carries the state: it is null until the
 * screen has its answer, then true or false, so each test waits for a non-null tag before tapping.
 * The favourites helper reads under the same lock on portal that the third test takes to seed a
 * favourite.
 */
package com.calnelor.android.portal.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageButton;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.ArticleInfoActivity;
import com.calnelor.android.portal.activity.ImageSetActivity;
import com.calnelor.android.portal.activity.LoginActivity;
import com.calnelor.android.portal.model.data.YKUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.LinkedHashSet;
import java.util.Set;

public class FavouriteTest extends ArticleTestCase {

    /**
     * Copies the user's favourite ids while holding portal's lock, so assertions read a snapshot;
     * a user with no entry gives an empty set, not null.
     */
    private static Set<Integer> favourites(YKUserInfo user) {
        synchronized (portal) {
            return portal.favourites.containsKey(user.getUid()) ? new LinkedHashSet<>(portal.favourites.get(user.getUid())) : new LinkedHashSet<Integer>();
        }
    }

    @Test
    public void aLoggedInReaderFavouritesAnArticleAndTakesItBack() {
        YKUserInfo user = signUp();
        ArticleInfoActivity article = openArticle("秋冬大衣怎么选");
        final ImageButton star = article.findViewById(R.id.imagebutton_article_info_collect);
        waitFor("the favourite state", () -> star.getTag() != null);
        // The opened article starts out not favourited, so the first known state is false.
        assertEquals(false, star.getTag());

        tap(star);
        waitFor("the favourite", () -> Boolean.TRUE.equals(star.getTag()));
        assertEquals("已收藏", toast());
        assertTrue(favourites(user).contains(101));
        // Adding the favourite also earns one CollectArticle point.
        waitFor("the points", () -> points("CollectArticle", user) == 1);

        tap(star);
        waitFor("the favourite taken back", () -> Boolean.FALSE.equals(star.getTag()));
        assertEquals("已取消收藏", toast());
        assertFalse(favourites(user).contains(101));
    }

    @Test
    public void aLoggedOutReaderIsSentToLogInFirstAndTheFavouriteFollowsTheLogin() {
        ArticleInfoActivity article = openArticle("秋冬大衣怎么选");
        final ImageButton star = article.findViewById(R.id.imagebutton_article_info_collect);
        // Counts the requests recorded under "190" before the tap, so the check below shows the
        // logged-out tap sent none.
        int adds = portal.sent("190").size();
        tap(star);
        ShadowActivity.IntentForResult login = shadowOf(article).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(adds, portal.sent("190").size());

        YKUserInfo user = signUp();
        // Handing the login result back is what makes the article send the held-back favourite,
        // with no second tap.
        shadowOf(article).receiveResult(login.intent, Activity.RESULT_OK, null);
        waitFor("the favourite", () -> Boolean.TRUE.equals(star.getTag()));
        assertTrue(favourites(user).contains(101));
    }

    @Test
    public void anImageSetFavouritedElsewhereOpensFavouritedAndATapTakesItBack() {
        YKUserInfo user = signUp();
        // Seeds id 201 before the image set opens, so the screen can only learn the favourited
        // state from the server.
        synchronized (portal) {
            portal.favourites.put(user.getUid(), new LinkedHashSet<>(java.util.Arrays.asList(201)));
        }
        Intent open = new Intent().putExtra("aid", 201).putExtra("imageurl", "");
        ImageSetActivity set = shown(Robolectric.buildActivity(ImageSetActivity.class, open).setup().get());
        final ImageButton star = set.findViewById(R.id.imagebutton_article_info_collect);
        waitFor("the favourite state", () -> star.getTag() != null);
        assertEquals(true, star.getTag());
        assertEquals(R.drawable.icon_info_collect_collected, shadowOf(star.getDrawable()).getCreatedFromResId());

        tap(star);
        waitFor("the favourite taken back", () -> Boolean.FALSE.equals(star.getTag()));
        assertFalse(favourites(user).contains(201));
    }
}
