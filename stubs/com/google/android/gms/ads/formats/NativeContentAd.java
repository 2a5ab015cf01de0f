/*
 * Stand-in for play-services-ads (com.google.android.gms.ads, not served here); no ads are fetched, every load is answered "no fill": a native Content ad's assets. No ad is ever loaded here.
 */
package com.google.android.gms.ads.formats;

import android.os.Bundle;

import com.google.android.gms.ads.VideoController;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd nativeContentAd);
    }

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract NativeAd.Image getLogo();

    public abstract List<NativeAd.Image> getImages();

    public abstract Bundle getExtras();

    public abstract VideoController getVideoController();
}
