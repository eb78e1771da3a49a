/*
 * Stand-in for the ad library's CMSFragmentActivity, which can't be had here; it serves no real
 * ads. Once CMSMain.startCMS has run, it announces a banner, a start interstitial, native ads and
 * a stickee when the activity first resumes, as the library does when its ads have loaded.
 */
package com.kovacnicaCmsLibrary;

import android.support.v4.app.FragmentActivity;

public class CMSFragmentActivity extends FragmentActivity {
    boolean adsAnnounced;

    @Override
    protected void onResume() {
        super.onResume();
        if (CMSMain.started && !adsAnnounced) {
            adsAnnounced = true;
            // Posted on the window, so the ads arrive after its first layout.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    bannerAvaiableForActionID(null);
                    startInterstitialAvaiableForActionID(null);
                    nativeAvaiableForActionID(null);
                    stickeeAvaiableForActionID(null);
                }
            });
        }
    }

    public void bannerAvaiableForActionID(String actionID) {
    }

    public void bannerUnavaibleForActionID(String actionID) {
    }

    public void startInterstitialAvaiableForActionID(String actionID) {
    }

    public void fullScreenADclosedForActionID(String actionID) {
    }

    public void stickeeAvaiableForActionID(String actionID) {
    }

    public void stickeeViewAvaiableForActionID(String actionID) {
    }

    public void nativeAvaiableForActionID(String actionID) {
    }
}
