/*
 * Stand-in for Google Mobile Ads (an ad service, not served here): only the members that the app
 * calls. No ad network answers here: every load hands back an ad, and show() plays it at once.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
