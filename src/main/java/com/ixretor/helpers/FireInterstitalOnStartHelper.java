package com.ixretor.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Decides whether the start interstitial may show: on the app's first launch only when the
 * setting says "YES", on every later launch always.
 */
public class FireInterstitalOnStartHelper {
    private static FireInterstitalOnStartHelper instance;

    boolean firstLaunch;

    public static FireInterstitalOnStartHelper getInstance() {
        if (instance == null)
            instance = new FireInterstitalOnStartHelper();
        return instance;
    }

    /**
     * Notes whether the app was ever launched before, then records this launch.
     */
    public void onActivityCreate(Context context, SharedPreferences prefs) {
        firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();
    }

    public boolean checkForFireStartInterstitial(Context context, String yesOrNo) {
        return !firstLaunch || yesOrNo.equalsIgnoreCase("YES");
    }
}
