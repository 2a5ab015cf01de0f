/*
 * Draws a link in a muted color from app resources, without underline. A tap opens the URL through
 * UrlPreviewHelper's current session instead of URLSpan's default handling, then records the URL's
 * host for analytics.
 */
package com.path.base.util;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.path.R;
import com.path.base.App;

class ToneDownUrlSpan extends URLSpan {
    /**
     * Kept separately so onClick can reuse the same string for both opening and host parsing.
     */
    private final String url;

    public ToneDownUrlSpan(String url) {
        super(url);
        this.url = url;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ContextCompat.getColor(App.getAppContext(), R.color.tone_down_link_color));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        Uri uri = Uri.parse(url);
        // The view's context is cast to Activity, so the span must sit in a view hosted by an
        // activity.
        UrlPreviewHelper.getInstance().openUrl((Activity) widget.getContext(), url, UrlPreviewHelper.getInstance().session);
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.URLTap, "url", uri.getHost());
    }
}
