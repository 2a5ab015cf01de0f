/*
 * Stand-in for the InMobi SDK 6.x (com.inmobi, not served here); no ads are fetched, every load is answered "no fill": a native ad for a placement; load tells the listener there was no
 * fill, so its assets stay empty.
 */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public final class InMobiNative {

    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdClicked(InMobiNative ad);

        void onAdFullScreenDismissed(InMobiNative ad);

        void onAdFullScreenDisplayed(InMobiNative ad);

        void onAdFullScreenWillDisplay(InMobiNative ad);

        void onAdImpressed(InMobiNative ad);

        void onAdStatusChanged(InMobiNative ad);

        void onMediaPlaybackComplete(InMobiNative ad);

        void onUserWillLeaveApplication(InMobiNative ad);
    }

    private final long placementId;
    private NativeAdListener listener;
    private boolean destroyed;

    public InMobiNative(Context context, long placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onAdLoadFailed(InMobiNative.this,
                            new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdDescription() {
        return null;
    }

    public String getAdCtaText() {
        return null;
    }

    public String getAdIconUrl() {
        return null;
    }

    /** The ad's main view; with no ad loaded there is none. */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int viewWidthInPixels) {
        return null;
    }

    public void reportAdClickAndOpenLandingPage() {
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }
}
