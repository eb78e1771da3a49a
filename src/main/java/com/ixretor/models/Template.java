package com.ixretor.models;

import java.util.ArrayList;

/**
 * The magazine as the template file describes it. verticals are the pages in view; tmpVerticals
 * also holds NativeVertical pages, which join verticals once native ads arrive. favorites holds
 * indices into tmpVerticals.
 */
public class Template {
    private static Template instance;

    public ArrayList<Vertical> verticals = new ArrayList<Vertical>();
    public ArrayList<Vertical> tmpVerticals = new ArrayList<Vertical>();
    public ArrayList<Integer> favorites = new ArrayList<Integer>();

    public int sizeX;
    public int sizeY;

    public static Template getInstance() {
        if (instance == null)
            instance = new Template();
        return instance;
    }
}
