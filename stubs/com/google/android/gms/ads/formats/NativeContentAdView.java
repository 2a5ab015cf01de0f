/*
 * Stand-in for play-services-ads (com.google.android.gms.ads, not served here); no ads are fetched, every load is answered "no fill": the frame around a content ad's views.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

public class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
