/*
 * Stand-in for play-services-ads (com.google.android.gms.ads, not served here); no ads are fetched, every load is answered "no fill": told how an ad load went; every reaction is empty until overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
