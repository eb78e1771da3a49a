/*
 * Checks that moving between pages by swipe, thumbnail tap or seek bar keeps CURRENT_PAGE, the
 * counter and the strip in step. It also checks that the paged vertical turns its own images
 * before the page pager moves on, and that share sends the page's image as a resource URI. A
 * screenshot of the result is saved for viewing.
 */
package com.ixretor;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PagingTest extends MagazineTestBase {

    @Test
    public void swipeThumbnailSeekBarAndShareFollowThePage() throws Exception {
        start();

        swipe();
        assertEquals(1, FragmentsPagerFragment.CURRENT_PAGE);
        assertEquals("2/5", counter());

        // Vertical 2 pages its images before the page pager moves on.
        ViewPager images = (ViewPager) pager().getLayoutManager().findViewByPosition(1);
        swipe();
        // The swipe turns the inner images pager to image 1 while the page stays at 1, because
        // ImagesPager keeps the drag.
        assertEquals(1, images.getCurrentItem());
        assertEquals(1, FragmentsPagerFragment.CURRENT_PAGE);
        // At the last image, the drag passes to the page pager, which moves to page 2.
        swipe();
        assertEquals(2, FragmentsPagerFragment.CURRENT_PAGE);
        assertEquals("3/5", counter());

        tapOutsideZones();
        RecyclerView strip = activity.listView;
        // Tapping a thumbnail jumps the pager straight to that page.
        tap(strip.getLayoutManager().findViewByPosition(0));
        assertEquals(0, FragmentsPagerFragment.CURRENT_PAGE);
        assertEquals("1/5", counter());
        tap(strip.getLayoutManager().findViewByPosition(2));
        assertEquals(2, FragmentsPagerFragment.CURRENT_PAGE);
        assertEquals("3/5", counter());

        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        // Dragging from the left padding to the far right end puts the seek bar at its maximum and
        // scrolls the strip to its last item.
        drag(seekBar, seekBar.getPaddingLeft(), seekBar.getWidth());
        assertEquals(seekBar.getMax(), seekBar.getProgress());
        assertEquals(4, ((LinearLayoutManager) strip.getLayoutManager()).findLastVisibleItemPosition());
        assertEquals("4/5", counter());

        tap(activity.findViewById(R.id.shareImageView));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream is an android.resource URI built from the package name and the image's
        // drawable id.
        assertEquals(Uri.parse("android.resource://com.ixretor/" + R.drawable.v3_i1), share.getParcelableExtra(Intent.EXTRA_STREAM));
        screenshot("target/paging.png");
    }
}
