/*
 * Wires a Google content native ad row with the same lookups as the app-install holder. The
 * ad_root layout and the NativeContentAdView wrapper come from the row view. The image comes from
 * the root layout and the text, button and media views from the root's infoLayout. Body, call to
 * action, headline, image and media views are registered with the wrapper, and no icon view is
 * registered. A mismatched view class throws ClassCastException during construction.
 */
package com.path.views.moment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.path.R;
import com.path.base.views.RoundedCornersImageView;
import com.path.views.widget.fast.layout.GoogleAdPartialLayout;

public class GoogleContentAdHolder {
    public final GoogleAdPartialLayout adRoot;
    /**
     * This is the wrapper the Google ads SDK works through for content ads. It is found in the row
     * view rather than under adRoot.
     */
    public final NativeContentAdView nativeAdView;

    public GoogleContentAdHolder(View view) {
        adRoot = (GoogleAdPartialLayout) view.findViewById(R.id.ad_root);
        nativeAdView = (NativeContentAdView) view.findViewById(R.id.native_ad_wrapper);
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
        nativeAdView.setImageView(image);
        nativeAdView.setMediaView(mediaView);
    }
}
