/*
 * Stand-in for Facebook Audience Network 4.x (com.facebook.ads, not served here); no ads are fetched, every load is answered "no fill": a native ad's texts, icon and click handling. As nothing is ever
 * loaded, no instance is handed out.
 */
package com.facebook.ads;

import android.view.View;

import java.util.List;

public class NativeAd implements Ad {

    public enum MediaCacheFlag {
        NONE, ICON, IMAGE, VIDEO
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private String adTitle;
    private String adBody;
    private String adCallToAction;
    private String adSocialContext;
    private Image adIcon;
    private AbstractAdListener adListener;
    private View registeredView;

    NativeAd() {
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdBody() {
        return adBody;
    }

    public String getAdCallToAction() {
        return adCallToAction;
    }

    public String getAdSocialContext() {
        return adSocialContext;
    }

    public Image getAdIcon() {
        return adIcon;
    }

    public void setAdListener(AbstractAdListener adListener) {
        this.adListener = adListener;
    }

    public void downloadMedia() {
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        registeredView = view;
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        };
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(click);
        }
    }

    public void unregisterView() {
        registeredView = null;
    }
}
