/*
 * Stand-in for Google Mobile Ads (an ad service, not served here): only the members that the app
 * calls. No ad network answers here: every load hands back an ad, and show() plays it at once.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A plain view where the banner would be; loading shows nothing. */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
