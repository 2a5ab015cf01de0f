/*
 * Stand-in for play-services-ads (com.google.android.gms.ads, not served here); no ads are fetched, every load is answered "no fill": controls an ad's video; ads here never have one.
 */
package com.google.android.gms.ads;

public final class VideoController {
    VideoController() {
    }

    public boolean hasVideoContent() {
        return false;
    }
}
