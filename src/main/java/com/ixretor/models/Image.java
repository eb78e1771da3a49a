package com.ixretor.models;

import java.util.ArrayList;

/**
 * One page image, sizeY high in template units, with its tappable zones.
 */
public class Image {
    public int id;
    public int sizeY;
    public ArrayList<Zone> zones = new ArrayList<Zone>();
}
