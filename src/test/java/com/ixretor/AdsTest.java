/*
 * Runs the app with its ad library and checks where each ad shows. It covers the banner and sticky
 * slots, a refreshed banner, and the native page joining the pager and strip. It also checks the
 * native ad cards, the footer toggle, a banner going away, the exit ad on back, and the start ad
 * shown only on the second launch. A second test checks, on a short screen, that a banner with no
 * room below the content is dropped.
 */
package com.ixretor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixretor.adapters.NativeAdAdapter;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AdsTest extends MagazineTestBase {

    @Test
    public void adsShowWhereTheLibraryPutsThem() throws Exception {
        start();
        ViewGroup adView = activity.findViewById(R.id.adView);
        // At start there is one banner in adView, one view in stickyR and no full-screen ad.
        assertEquals(1, adView.getChildCount());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.stickyR)).getChildCount());
        assertNull(fullScreenAd());
        // A refreshed banner takes the old one's place.
        View banner = adView.getChildAt(0);
        activity.bannerAvaiableForActionID(activity.getString(R.string.cms_banner));
        pass(100);
        assertEquals(1, adView.getChildCount());
        assertNotSame(banner, adView.getChildAt(0));

        // The native page joins pager and strip at the same place.
        assertEquals(5, pager().getAdapter().getItemCount());
        assertEquals(5, activity.listView.getAdapter().getItemCount());
        // Four swipes reach index 3, because the paged vertical at index 1 takes one swipe to turn
        // its own image.
        for (int i = 0; i < 4; i++)
            swipe();
        assertEquals("4/5", counter());
        ViewGroup nativePage = (ViewGroup) pager().getLayoutManager().findViewByPosition(3);
        // Goes three levels into the page's first child to reach the RecyclerView of native ads.
        RecyclerView ads = (RecyclerView) ((ViewGroup) ((ViewGroup) nativePage.getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertTrue(ads.getAdapter() instanceof NativeAdAdapter);
        assertEquals(3, ads.getAdapter().getItemCount());
        TextView title = ads.getChildAt(0).findViewById(R.id.adTitle);
        // The title ended up smaller than 24sp and its laid-out text fits its content height, as
        // AutoResizeTextView's onLayout leaves it.
        assertTrue(title.getTextSize() < 24 * activity.getResources().getDisplayMetrics().scaledDensity);
        assertTrue(title.getLayout().getHeight() <= title.getHeight() - title.getCompoundPaddingTop() - title.getCompoundPaddingBottom());
        // Bound again, a card still holds one required view.
        ads.getAdapter().notifyDataSetChanged();
        pass(100);
        // Binding a card again must not add a second view inside chViewId.
        assertEquals(1, ((ViewGroup) ads.getChildAt(0).findViewById(R.id.chViewId)).getChildCount());
        // A tap on the list outside title and button toggles the footer.
        boolean footerVisible = MainActivity.FOOTER_VISIBLE;
        tap(ads.getChildAt(0).findViewById(R.id.imageView));
        assertEquals(!footerVisible, MainActivity.FOOTER_VISIBLE);

        activity.bannerUnavaibleForActionID(activity.getString(R.string.cms_banner));
        // With no banner, the whole adView is hidden rather than left empty.
        assertEquals(View.GONE, adView.getVisibility());

        activity.onBackPressed();
        pass(300);
        // Back brings up the exit ad instead of closing, and the app finishes only once that ad is
        // tapped.
        assertTrue(fullScreenAd().getText().toString().contains(activity.getString(R.string.cms_app_exit)));
        assertFalse(activity.isFinishing());
        tap(fullScreenAd());
        assertTrue(activity.isFinishing());

        // Not on the first launch, as the settings say, but on the next.
        restart();
        // restart clears singletons and statics but keeps the saved preferences, so this start is
        // not the first launch.
        assertTrue(fullScreenAd().getText().toString().contains(activity.getString(R.string.cms_app_start)));
    }

    @Test
    @Config(qualifiers = "w320dp-h440dp")
    public void bannerThatDoesNotFitBelowTheContentIsRemoved() {
        start();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adView)).getChildCount());
    }
}
