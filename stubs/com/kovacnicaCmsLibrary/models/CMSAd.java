/*
 * Stand-in for the ad library's native ad, which can't be had here: a plain house ad with a name
 * and a call to action, no image and no click handling.
 */
package com.kovacnicaCmsLibrary.models;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class CMSAd {
    String name;
    String callToAction;

    public CMSAd(String name, String callToAction) {
        this.name = name;
        this.callToAction = callToAction;
    }

    public String getName() {
        return name;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String splashHorizontalLink() {
        return null;
    }

    /**
     * The "Ad" label that must show beside a native ad.
     */
    public View mustIncludeView(Context context) {
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.rgb(0, 70, 140));
        return label;
    }

    public void registerViewForInteraction(Activity activity, View view) {
    }
}
