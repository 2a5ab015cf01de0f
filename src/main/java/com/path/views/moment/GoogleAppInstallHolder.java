/*
 * Wires a Google app-install native ad row. The ad_root layout and the NativeAppInstallAdView
 * wrapper are both found in the row view. The image is found in the root layout and the other
 * child views in the root's infoLayout. Each asset view is then registered with the wrapper, so
 * the Google ads SDK knows which view shows the body, call to action, headline, icon, image and
 * media. A view whose class differs from its cast throws ClassCastException while the holder is
 * built.
 */
package com.path.views.moment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.path.R;
import com.path.base.views.RoundedCornersImageView;
import com.path.views.widget.fast.layout.GoogleAdPartialLayout;

public class GoogleAppInstallHolder {
    public final GoogleAdPartialLayout adRoot;
    /**
     * This is the wrapper the Google ads SDK works through. It is looked up in the row view, not
     * inside adRoot.
     */
    public final NativeAppInstallAdView nativeAdView;

    public GoogleAppInstallHolder(View view) {
        adRoot = (GoogleAdPartialLayout) view.findViewById(R.id.ad_root);
        nativeAdView = (NativeAppInstallAdView) view.findViewById(R.id.native_ad_wrapper);
        final ImageView image = (ImageView) adRoot.findViewById(R.id.image);
        final RelativeLayout infoLayout = (RelativeLayout) adRoot.findViewById(R.id.info_layout);
        final RoundedCornersImageView icon = (RoundedCornersImageView) adRoot.infoLayout.findViewById(R.id.icon);
        final ImageView adMark = (ImageView) adRoot.infoLayout.findViewById(R.id.ad_mark);
        final TextView title = (TextView) adRoot.infoLayout.findViewById(R.id.title);
        final TextView subtitle = (TextView) adRoot.infoLayout.findViewById(R.id.subtitle);
        final TextView contents = (TextView) adRoot.infoLayout.findViewById(R.id.contents);
        final TextView actionButton = (TextView) adRoot.infoLayout.findViewById(R.id.action_button);
        final MediaView mediaView = (MediaView) adRoot.infoLayout.findViewById(R.id.media_view);

        nativeAdView.setBodyView(contents);
        nativeAdView.setCallToActionView(actionButton);
        nativeAdView.setHeadlineView(title);
        nativeAdView.setIconView(icon);
        nativeAdView.setImageView(image);
        nativeAdView.setMediaView(mediaView);
    }
}
