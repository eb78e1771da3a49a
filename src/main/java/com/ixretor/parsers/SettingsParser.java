/*
 * Loads settings.properties from the assets with java.util.Properties and copies every key and
 * value into Constants.values, overwriting keys already there. A missing asset or a failed read
 * throws out of loadSettings.
 */
package com.ixretor.parsers;

import android.content.Context;

import com.ixretor.helpers.Constants;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the settings that ship in the assets (settings.properties) into Constants.
 */
public class SettingsParser {
    Context context;

    public SettingsParser(Context context) {
        this.context = context;
    }

    public void loadSettings() throws Exception {
        Properties settings = new Properties();
        InputStream in = context.getAssets().open("settings.properties");
        settings.load(in);
        in.close();

        // stringPropertyNames includes only keys whose key and value are both strings, which holds
        // for everything Properties.load reads.
        for (String key : settings.stringPropertyNames())
            Constants.getInstance().values.put(key, settings.getProperty(key));
    }
}
