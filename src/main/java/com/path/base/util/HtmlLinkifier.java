/*
 * Converts an HTML string into styled text and replaces each link span with a UrlClickSpan that
 * reports clicks to a weakly held listener. Links can optionally be styled, with one style per
 * link taken in order.
 */
package com.path.base.util;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

import com.path.common.util.Logger;

import java.lang.ref.WeakReference;

public class HtmlLinkifier {

    public static SpannableStringBuilder linkifyHtml(String source, StyleSpan[] styleSpans, WeakReference<LinkClickListener> listenerRef) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(Html.fromHtml(source));
        URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), URLSpan.class);

        // The mismatch is only logged. Example: three links and two styles give the first two
        // links a style and leave the third unstyled. Surplus styles are ignored.
        if (styleSpans != null && urlSpans.length != styleSpans.length) {
            Logger.warn("Number of style spans does not match clickable spans, proceeding in sequential order until either clickable spans or style spans run out");
        }

        int i = 0;
        for (URLSpan span : urlSpans) {
            String url = span.getURL();
            int start = spannableStringBuilder.getSpanStart(span);
            int end = spannableStringBuilder.getSpanEnd(span);
            // The original URLSpan is removed so that only the UrlClickSpan handles clicks on that
            // range.
            spannableStringBuilder.removeSpan(span);
            // Null entries in styleSpans skip styling for that link, but the index still advances.
            if (styleSpans != null && i < styleSpans.length && styleSpans[i] != null) {
                spannableStringBuilder.setSpan(styleSpans[i], start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            spannableStringBuilder.setSpan(new UrlClickSpan(listenerRef, url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            i++;
        }

        return spannableStringBuilder;
    }

}
