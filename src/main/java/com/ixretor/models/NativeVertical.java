package com.ixretor.models;

/**
 * A page that lists native ads over the drawable named by image.
 */
public class NativeVertical extends Vertical {
    public String image;
}
