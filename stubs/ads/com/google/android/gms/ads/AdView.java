/*
 * Stand-in for the ad SDK's banner view (play-services-ads is not served here and no ad service
 * is rebuilt): a plain grey banner that shows where the ad goes and loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.GRAY);
    }

    /**
     * Loads nothing here, unlike the SDK, which fetches an ad and shows it.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
