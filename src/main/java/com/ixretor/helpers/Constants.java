package com.ixretor.helpers;

import com.kovacnicaCmsLibrary.models.CMSAd;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Settings by name, as SettingsParser reads them, and the native ads that NativeVertical pages
 * list.
 */
public class Constants {
    private static Constants instance;

    public HashMap<String, String> values = new HashMap<String, String>();
    public ArrayList<CMSAd> mynativeAds = new ArrayList<CMSAd>();

    public static Constants getInstance() {
        if (instance == null)
            instance = new Constants();
        return instance;
    }

    /**
     * Returns null for a setting that is missing.
     */
    public String getValue(String key) {
        return values.get(key);
    }
}
