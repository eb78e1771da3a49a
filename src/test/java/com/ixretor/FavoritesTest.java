/*
 * Bookmarks pages from the header and checks the favorites list, which opens, removes and persists
 * them across a restart. It also checks that a tapped row brings the pager back to that page, and
 * that removing the last bookmark leaves an empty list with the no_elements background.
 * openFavorites starts FavoritesActivity from the intent MainActivity asked for, pausing and
 * stopping MainActivity first as the system would.
 */
package com.ixretor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixretor.helpers.PreferencesManager;
import com.ixretor.models.Template;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavoritesTest extends MagazineTestBase {

    @Test
    public void bookmarksAreListedOpenedRemovedAndKeptAcrossStarts() throws Exception {
        start();
        ImageView bookmark = activity.findViewById(R.id.favoriteImageView);

        swipe();
        // The tap outside every zone brings back the header that holds the bookmark icon.
        tapOutsideZones();
        tap(bookmark);
        assertTrue(shows(bookmark, R.drawable.bookmark_on));
        swipe();
        swipe();
        // The first of the two swipes only turns an image inside the paged page; the second
        // reaches index 2, which has no bookmark.
        assertTrue(shows(bookmark, R.drawable.bookmark_off));
        swipe();
        assertEquals("4/5", counter());
        tap(activity.findViewById(R.id.adTitle));
        tap(bookmark);
        // The stored values are tmpVerticals indices: 1 for the second page and 3 for the native
        // page.
        assertEquals(Arrays.asList(1, 3), Template.getInstance().favorites);

        Activity favorites = openFavorites();
        ListView list = favorites.findViewById(R.id.list);
        // Rows name pages from 1, so indices 1 and 3 read "Page 2" and "Page 4".
        assertEquals("Page 2", rowText(list, 0));
        assertEquals("Page 4", rowText(list, 1));
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.pagePreviewImageView)).getDrawable());

        tap(list.getChildAt(0).findViewById(R.id.removeImageView));
        assertEquals(1, list.getCount());
        assertEquals("Page 4", rowText(list, 0));

        restart();
        // The tap dismisses the start ad that now shows; the favorites were read back as just [3].
        tap(fullScreenAd());
        assertEquals(Arrays.asList(3), Template.getInstance().favorites);

        favorites = openFavorites();
        list = favorites.findViewById(R.id.list);
        // The request is taken from MainActivity so that the favorites screen's result can be
        // handed back to it by hand, as the system would on return.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        tap(list.getChildAt(0));
        assertTrue(favorites.isFinishing());
        shadowOf(activity).receiveResult(request.intent, shadowOf(favorites).getResultCode(), shadowOf(favorites).getResultIntent());
        controller.start().resume();
        pass(500);
        assertEquals(3, FragmentsPagerFragment.CURRENT_PAGE);
        assertEquals("4/5", counter());

        bookmark = activity.findViewById(R.id.favoriteImageView);
        tap(bookmark);
        assertTrue(shows(bookmark, R.drawable.bookmark_off));
        // Removing the last bookmark stores an empty string under "FavoritesKey", not null.
        assertEquals("", PreferencesManager.getInstance(activity).getStringValue("FavoritesKey", null));

        favorites = openFavorites();
        View container = favorites.findViewById(R.id.container);
        // Drawables are compared by constant state, since each lookup returns a new Drawable
        // object.
        assertSame(favorites.getDrawable(R.drawable.no_elements).getConstantState(), container.getBackground().getConstantState());
    }

    /**
     * The tap outside zones shows the header, whose list icon starts FavoritesActivity for a
     * result; this intent is used to build it.
     */
    private Activity openFavorites() {
        tapOutsideZones();
        tap(activity.findViewById(R.id.listImageView));
        Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        controller.pause().stop();
        Activity favorites = Robolectric.buildActivity(FavoritesActivity.class, intent).setup().get();
        pass(500);
        return favorites;
    }

    private String rowText(ListView list, int row) {
        // Reads the page label of the given visible row.
        return ((TextView) list.getChildAt(row).findViewById(R.id.pageTextView)).getText().toString();
    }
}
