package com.path.base.util;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

import com.path.common.util.Ln;

import java.lang.ref.WeakReference;
import android.view.View;
import android.text.style.ClickableSpan;

public class StyledLinkStringUtil {

    /**
     * Create a styled SpannableStringBuilder from the passed HTML string literal. The string
     * literal is of the same format that Html.fromHtml accepts. Every link in it is replaced by
     * a ClickableSpan that reports clicks to the listener.
     * <br>
     * It is not required that the array of custom StyleSpans be the same length as the
     * links within the string. The links are walked in serial order and each one gets its
     * corresponding style if it exists. Extra links do not receive a style, and extra styles
     * are ignored.
     *
     * @param stringToFormat An HTML string literal to format. Will treat any links in the string as clickable.
     * @param styles An optional style for each link.
     * @param clickListener A WeakReference to a Listener that implements LinkedTextClickListener to handle click events on the links.
     * @return A SpannableStringBuilder with ClickableSpans and optional StyleSpans with the desired content.
     */
    public static SpannableStringBuilder createStyledLinkString(String stringToFormat, StyleSpan[] styles, final WeakReference<StyledLinkStringUtil.LinkedTextClickListener> clickListener) {
        // Html.fromHtml turns each <a href> into a URLSpan over the link text, and those spans are
        // what gets replaced below.
        final SpannableStringBuilder ssb = new SpannableStringBuilder(Html.fromHtml(stringToFormat));
        // the links that Html.fromHtml turned into URLSpans
        URLSpan[] spans = ssb.getSpans(0, ssb.length(), URLSpan.class);

        // A mismatch is only logged. Styles pair with links by position either way.
        if (styles != null && spans.length != styles.length) {
             Ln.w("Number of style spans does not match clickable spans, proceeding in sequential order until either clickable spans or style spans run out");
        }

        int index = 0; // used for arrays
        for (final URLSpan span : spans) {
            final String url = span.getURL();
            // Positions must be read before removeSpan, because a detached span no longer has a
            // start or end.
            final int start = ssb.getSpanStart(span);
            final int end = ssb.getSpanEnd(span);

            ssb.removeSpan(span);

            // apply our own StyleSpan
            if (styles != null && index < styles.length && styles[index] != null) {
                // A StyleSpan instance covers one range only, so reusing one object for two links
                // leaves it on the last one.
                ssb.setSpan(styles[index], start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // apply the ClickableSpan
            ssb.setSpan(new LinkSpan(clickListener, url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Advances for every link, styled or not, so styles[i] always belongs to the i-th
            // link.
            index++;
        }

        return ssb;
    }

/**
 * Receives the href of the clicked link and the view that showed it.
 */
public interface LinkedTextClickListener {
    void onLinkClick(String url, View view);
}

/**
 * Click span for one link. It holds the listener weakly, so the caller must keep its own strong
 * reference or clicks are silently dropped.
 */
static final class LinkSpan extends ClickableSpan {
    final WeakReference listenerRef;
    final String url;

    LinkSpan(WeakReference listenerRef, String url) {
        this.listenerRef = listenerRef;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        StyledLinkStringUtil.LinkedTextClickListener listener = (StyledLinkStringUtil.LinkedTextClickListener) this.listenerRef.get();
        if (listener != null) {
            listener.onLinkClick(this.url, view);
        }
    }
}
}
