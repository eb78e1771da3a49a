/*
 * Stand-in for the ad library's CMSMain, which can't be had here; it serves no real ads. Banners,
 * full-screen ads and the stickee are plain labelled views, native ads are plain house ads. A
 * full-screen ad closes on a tap or on back.
 */
package com.kovacnicaCmsLibrary;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.models.CMSAd;

import java.util.ArrayList;

public class CMSMain {
    static boolean started;

    static View fullScreenAd;
    static String fullScreenActionID;
    static CMSFragmentActivity fullScreenActivity;

    public static void startCMS(boolean fromServer) {
        started = true;
    }

    public static ViewGroup bannerViewForActionID(CMSFragmentActivity activity, String actionID) {
        ViewGroup banner = labelledView(activity, "Banner ad");
        banner.getLayoutParams().height = (int) (50 * activity.getResources().getDisplayMetrics().density);
        return banner;
    }

    public static boolean showStartInterstitialForActionID(CMSFragmentActivity activity, String actionID) {
        return showInterstitialForActionID(activity, actionID);
    }

    public static boolean showInterstitialForActionID(CMSFragmentActivity activity, String actionID) {
        fullScreenAd = labelledView(activity, "Full-screen ad: " + actionID + "\n(tap to close)");
        fullScreenAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFullScreenAd();
            }
        });
        fullScreenActionID = actionID;
        fullScreenActivity = activity;
        activity.addContentView(fullScreenAd, fullScreenAd.getLayoutParams());
        return true;
    }

    /**
     * Closes the full-screen ad that is up and returns true, or returns false when none is.
     */
    public static boolean onBackPressed() {
        if (fullScreenAd == null)
            return false;
        closeFullScreenAd();
        return true;
    }

    static void closeFullScreenAd() {
        ((ViewGroup) fullScreenAd.getParent()).removeView(fullScreenAd);
        fullScreenAd = null;
        fullScreenActivity.fullScreenADclosedForActionID(fullScreenActionID);
    }

    public static void showStickeeForActionID(CMSFragmentActivity activity, String actionID) {
        activity.stickeeViewAvaiableForActionID(actionID);
    }

    public static ViewGroup stickyViewForActionID(CMSFragmentActivity activity, String actionID) {
        return labelledView(activity, "Ad");
    }

    public static ArrayList<CMSAd> getNativeAdsForActionID(CMSFragmentActivity activity, String actionID) {
        ArrayList<CMSAd> ads = new ArrayList<CMSAd>();
        for (int i = 1; i <= 3; i++)
            ads.add(new CMSAd("House ad " + i + ": a plain stand-in where the ad library puts a native ad", "Open"));
        return ads;
    }

    static ViewGroup labelledView(Context context, String label) {
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);

        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(Color.rgb(0, 70, 140));
        view.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
