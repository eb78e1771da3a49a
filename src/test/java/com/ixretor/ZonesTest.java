/*
 * Drives every kind of zone through checkZones, first on page 0 and then on page 1 after a drag.
 * Every zone tap goes through tapZone, which also expects the zone-click full-screen ad and closes
 * it before the next step. checkZones counts the children of the image's parent to see which zone
 * overlays are up. It also reads the started Intent, the footer flag and the page counter to check
 * the other effects. The last zone moves the pager to page 2, so the checks end on a different
 * page than they start.
 */
package com.ixretor;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixretor.models.Image;
import com.ixretor.models.Zone;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ZonesTest extends MagazineTestBase {

    @Test
    public void zonesActOnPlainAndPagedPages() {
        start();
        ViewGroup plainPage = (ViewGroup) pager().getLayoutManager().findViewByPosition(0);
        // The image containers sit two levels below the plain page's root.
        ViewGroup images = (ViewGroup) ((ViewGroup) plainPage.getChildAt(0)).getChildAt(0);
        checkZones((ImageView) ((ViewGroup) images.getChildAt(0)).getChildAt(0));

        // An 80% drag across the pager settles it on page 1.
        drag(pager(), pager().getWidth() * 0.1f, pager().getWidth() * 0.9f);
        assertEquals(1, FragmentsPagerFragment.CURRENT_PAGE);
        ViewGroup pagedPage = (ViewGroup) pager().getLayoutManager().findViewByPosition(1);
        // On the paged page the image container sits one level deeper than on the plain one.
        checkZones((ImageView) ((ViewGroup) ((ViewGroup) pagedPage.getChildAt(0)).getChildAt(0)).getChildAt(0));
    }

    /** Zones 1 and 2 are of type 1, then one each of types 2, 3 and 4, the last to page 3. */
    private void checkZones(ImageView image) {
        // Zone overlays are added beside the image in its parent, so the child count is 1 plus the
        // number of overlays shown.
        ViewGroup page = (ViewGroup) image.getParent();
        Image model = (Image) image.getTag();
        Zone first = model.zones.get(0), second = model.zones.get(1), single = model.zones.get(2);

        tapZone(image, first);
        assertEquals(2, page.getChildCount());
        assertTrue(first.visible);
        tapZone(image, first);
        assertEquals(1, page.getChildCount());
        assertFalse(first.visible);

        // With both toggling zones shown there are two overlays and 3 children. The single zone
        // then replaces both, leaving the image and its own view, whose tag is the zone.
        tapZone(image, first);
        tapZone(image, second);
        assertEquals(3, page.getChildCount());
        tapZone(image, single);
        assertEquals(2, page.getChildCount());
        assertSame(single, page.getChildAt(1).getTag());
        assertFalse(first.visible);
        assertFalse(second.visible);

        tapZone(image, model.zones.get(3));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://example.com/"), browser.getData());

        // Between the rows of zones, above the footer.
        boolean footerVisible = MainActivity.FOOTER_VISIBLE;
        // Coordinates are in template units scaled to the screen; x 384 is half of the 768-wide
        // template.
        tap(image, 384 * MainActivity.scale, 260 * MainActivity.scale);
        assertEquals(!footerVisible, MainActivity.FOOTER_VISIBLE);
        tap(image, 384 * MainActivity.scale, 260 * MainActivity.scale);
        assertEquals(footerVisible, MainActivity.FOOTER_VISIBLE);

        tapZone(image, model.zones.get(4));
        assertEquals(2, FragmentsPagerFragment.CURRENT_PAGE);
        assertEquals("3/5", counter());
    }

    /** Taps the middle of zone; the zone-click ad comes up and is closed with a tap. */
    private void tapZone(ImageView image, Zone zone) {
        // Aims at the zone's centre: a zone from x 100 to 300 is tapped at 200 times scale.
        tap(image, (zone.startX + zone.endX) / 2f * MainActivity.scale, (zone.startY + zone.endY) / 2f * MainActivity.scale);
        TextView ad = fullScreenAd();
        assertTrue(ad.getText().toString().contains(activity.getString(R.string.cms_zone_click)));
        tap(ad);
        // One tap on the ad must remove it, so no full-screen ad is left up.
        assertNull(fullScreenAd());
    }
}
