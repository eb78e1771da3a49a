/*
 * Robolectric tests built on the MagazineTestBase helpers. The first starts the app and checks
 * that it opens on page 1 of 5 with the footer pushed off by its own height. It then checks that a
 * tap outside every zone brings the footer and header in, and that the footer goes out again once
 * its animation duration has passed. The second runs TemplateParser on the app's template and
 * checks what it leaves in the shared Template instance and in its own current fields.
 */
package com.ixretor;

import android.view.View;
import android.widget.SeekBar;

import com.ixretor.models.NativeVertical;
import com.ixretor.models.Template;
import com.ixretor.models.Vertical;
import com.ixretor.parsers.TemplateParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends MagazineTestBase {

    @Test
    public void startsOnTheFirstPageWithFooterThatHidesAfterATouch() throws Exception {
        start();
        screenshot("target/start.png");

        assertEquals(0, FragmentsPagerFragment.CURRENT_PAGE);
        // The first child the pager lays out is adapter position 0, so page 1 is what shows.
        assertEquals(0, pager().getChildAdapterPosition(pager().getChildAt(0)));
        assertEquals(5, activity.listView.getAdapter().getItemCount());
        // Five pages give seek bar positions 0 to 4.
        assertEquals(4, ((SeekBar) activity.findViewById(R.id.seekBar)).getMax());
        assertEquals("1/5", counter());

        View footer = activity.findViewById(R.id.footer);
        // Translated down by its full height, the footer sits just out of view.
        assertEquals(footer.getHeight(), footer.getTranslationY(), 0);

        tapOutsideZones();
        assertTrue(MainActivity.FOOTER_VISIBLE);
        assertEquals(0, footer.getTranslationY(), 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header).getVisibility());

        // Waits 500 past the footer animation duration read from resources, so the hide has run.
        pass(Integer.parseInt(activity.getString(R.string.footer_animation_duration)) + 500);
        assertFalse(MainActivity.FOOTER_VISIBLE);
        assertEquals(footer.getHeight(), footer.getTranslationY(), 0);
    }

    @Test
    public void templateParserLeavesTheLastVerticalImageAndZoneToItsCaller() throws Exception {
        TemplateParser parser = new TemplateParser(RuntimeEnvironment.getApplication());
        parser.loadTemplate();

        Template template = Template.getInstance();
        assertEquals(768, template.sizeX);
        assertEquals(960, template.sizeY);
        assertEquals(3, template.verticals.size());
        // tmpVerticals holds one more entry than verticals, and that extra fourth entry is the
        // NativeVertical.
        assertEquals(4, template.tmpVerticals.size());
        assertTrue(template.tmpVerticals.get(3) instanceof NativeVertical);
        assertEquals("native_background", ((NativeVertical) template.tmpVerticals.get(3)).image);

        Vertical pagerVertical = template.verticals.get(1);
        assertTrue(pagerVertical.isPager);
        assertEquals(2, pagerVertical.images.size());
        assertEquals(5, pagerVertical.images.get(0).zones.size());
        assertEquals("3", pagerVertical.images.get(0).zones.get(4).paramForType);
        assertEquals(0, pagerVertical.images.get(1).zones.size());

        // After loadTemplate the parser's current fields still point at the last vertical, "5",
        // which has no images.
        assertEquals("5", parser.currentVertical.id);
        assertEquals(0, parser.currentVertical.images.size());
        assertEquals(1, parser.currentImage.id);
        assertNull(parser.currentZone);
    }
}
