/*
 * Turns plain or cached text into Spannable text with link and bold spans, using the twitter-text
 * Extractor to find URLs, hashtags and mentions. linkify replaces any URL spans on a copy of the
 * text with spans for the URLs the extractor finds. extractEntities records URLs, hashtags and
 * mentions into a SpannableCache. buildSpannable later turns that cache's span infos back into
 * spans over its stripped text. The extractor is created lazily on first use and then reused.
 */
package com.path.base.util;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

import com.path.common.util.view.SpannableCache;
import com.path.common.util.view.SpannableCache.SpanInfo;
import com.twitter.Extractor;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BasePathLinkify {
    /**
     * Created on first use by linkify or extractEntities; subclasses may set it beforehand.
     */
    protected Extractor extractor;

    @Inject
    public BasePathLinkify() {
    }

    public final CharSequence linkify(CharSequence sourceText) {
        // Null and empty input both give an empty String, not a Spannable.
        if (sourceText == null || sourceText.length() == 0) {
            return "";
        }

        if (this.extractor == null) {
            this.extractor = new Extractor();
        }

        Spannable out = new SpannableStringBuilder(sourceText);
        // Old URL spans are stripped before links are re-added, so links the extractor no longer
        // finds disappear; other span types carried over from the source stay.
        removeUrlSpans(out);
        // The plain string has the same length as out, so extractor indices map directly onto span
        // positions.
        addUrlSpans(out, sourceText.toString());
        return out;
    }

    // removes the URLSpans already present in the text
    protected void removeUrlSpans(Spannable out) {
        Object[] spans = out.getSpans(0, out.length(), URLSpan.class);
        if (spans != null) {
            for (int i = 0, spansLength = spans.length; i < spansLength; i++) {
                Object span = spans[i];
                out.removeSpan(span);
            }
        }
    }

    protected void addUrlSpans(Spannable out, String plainText) {
        List<Extractor.Entity> entities = this.extractor.extractURLsWithIndices(plainText);
        for (Extractor.Entity entity : entities) {
            // Exclusive-exclusive spans do not grow to include text inserted at either edge.
            out.setSpan(new URLSpan(SpannableCache.ensureScheme(entity.getValue())), entity.getStart(), entity.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public final Spannable buildSpannable(SpannableCache cache) {
        return buildSpannable(cache.getStrippedString(), cache);
    }

    public final Spannable buildSpannable(String strippedText, SpannableCache cache) {
        Spannable out = new SpannableStringBuilder(strippedText);
        SpanInfo[] spanInfos = cache.getSpanInfos();
        // A null or empty span list leaves the stripped text without spans.
        if (spanInfos != null && spanInfos.length != 0) {
            for (SpanInfo spanInfo : spanInfos) {
                applySpanInfo(spanInfo, out);
            }
        }

        return out;
    }

    protected void applySpanInfo(SpanInfo spanInfo, Spannable out) {
        // Only URL and BOLD types produce spans; any other type is skipped.
        switch (spanInfo.getType()) {
            case URL:
                out.setSpan(new URLSpan(spanInfo.getData()), spanInfo.getStart(), spanInfo.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case BOLD:
                out.setSpan(new StyleSpan(Typeface.BOLD), spanInfo.getStart(), spanInfo.getEnd(), 0);
                break;
        }
    }

    /**
     * Extracts the entities of the cache's stripped text and adds them to the cache.
     * See {@link BasePathLinkify#extractEntities(String plainText, SpannableCache cache)}.
     */
    public final void extractEntities(SpannableCache cache) {
        extractEntities(cache.getStrippedString(), cache);
    }

    public final void extractEntities(String strippedText, SpannableCache cache) {
        if (extractor == null) {
            extractor = new Extractor();
        }

        List<Extractor.Entity> urlsAndHashTags = extractor.extractURLsWithIndices(strippedText);
        // URLs and hashtags share one list and mentions are passed separately, so the cache
        // receives two addEntities calls.
        urlsAndHashTags.addAll(extractor.extractHashtagsWithIndices(strippedText));
        List<Extractor.Entity> mentions = extractor.extractMentionedScreennamesWithIndices(strippedText);

        cache.addEntities(urlsAndHashTags);
        cache.addEntities(mentions);
    }
}
