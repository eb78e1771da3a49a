package com.ixretor.models;

import android.view.View;

/**
 * A tappable area of a page image, in template units. type 1 toggles its own popup, 2 shows a
 * single popup, 3 opens paramForType as a URL and 4 goes to page paramForType.
 */
public class Zone {
    public int id;
    public int type;
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public String paramForType;

    public boolean visible;
    public View myPopup;
}
