package com.ixretor.models;

import java.util.ArrayList;

/**
 * One page of the magazine. Its images are stacked vertically, or paged one at a time when
 * isPager is set.
 */
public class Vertical {
    public String id;
    public ArrayList<Image> images = new ArrayList<Image>();
    public boolean isPager;
}
