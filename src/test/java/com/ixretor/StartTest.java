package com.ixretor;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends MagazineTestBase {

    @Test
    public void startsOnTheFirstPage() throws Exception {
        start();
        screenshot("target/start.png");
        ViewGroup sticky = activity.findViewById(R.id.stickyR);
        System.out.println("sticky " + sticky.getWidth() + "x" + sticky.getHeight() + " children " + sticky.getChildCount() + " footer " + activity.findViewById(R.id.footer).getTranslationY());
        assertEquals("1/5", ((TextView) activity.findViewById(R.id.currentPosition)).getText().toString());
    }
}
