/*
 * Wraps the app's one private SharedPreferences file, "com.ixretor", in a lazily made singleton
 * with string get and put helpers.
 */
package com.ixretor.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences.
 */
public class PreferencesManager {
    private static PreferencesManager instance;

    SharedPreferences pref;

    private PreferencesManager(Context context) {
        pref = context.getSharedPreferences("com.ixretor", Context.MODE_PRIVATE);
    }

    public static PreferencesManager getInstance(Context context) {
        if (instance == null)
            instance = new PreferencesManager(context.getApplicationContext());
        return instance;
    }

    public SharedPreferences getPref() {
        return pref;
    }

    public String getStringValue(String key, String defaultValue) {
        return pref.getString(key, defaultValue);
    }

    public void setStringValue(String key, String value) {
        // apply writes to disk in the background, but a getStringValue right after it already sees
        // the new value.
        pref.edit().putString(key, value).apply();
    }
}
