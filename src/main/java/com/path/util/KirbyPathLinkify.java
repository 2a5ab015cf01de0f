/*
 * Extends the base linkifier with clickable hashtag spans. When URL spans are removed, hashtag
 * spans are removed too. When spans are added, each hashtag the Twitter extractor finds in the
 * text gets a span. Cached span info of type HASHTAG is turned back into spans. Clicking a span
 * posts a search URI for the tag.
 */
package com.path.util;

import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;

import com.path.base.events.bus.NavigationBus;
import com.path.base.util.BasePathLinkify;
import com.path.common.util.view.SpannableCache;
import com.path.internaluri.providers.SearchUri;
import com.twitter.Extractor;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class KirbyPathLinkify extends BasePathLinkify {

    @Inject
    public KirbyPathLinkify() {
        super();
    }

    @Override
    protected void removeUrlSpans(Spannable text) {
        // Base URL spans are cleared first, and then every HashTagSpan in the full text range is
        // removed.
        super.removeUrlSpans(text);

        HashTagSpan[] spans = text.getSpans( 0, text.length(), HashTagSpan.class );
        if ( spans != null )
        {
            for ( HashTagSpan span : spans )
            {
                text.removeSpan( span );
            }
        }
    }

    @Override
    protected void addUrlSpans(Spannable s, String text) {
        super.addUrlSpans(s, text);

        // The extractor's start and end indices refer to the plain text string, so that string has
        // to match the Spannable's content.
        for (Extractor.Entity hashtag : extractor.extractHashtagsWithIndices(text)) {
            String h = hashtag.getValue();
            HashTagSpan hspan = new HashTagSpan(h);
            s.setSpan(hspan, hashtag.getStart(), hashtag.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    protected void applySpanInfo(SpannableCache.SpanInfo info, Spannable text) {
        super.applySpanInfo(info, text);
        // Only HASHTAG entries are handled here; other types are left to the base applySpanInfo
        // called above.
        switch (info.getType()) {
            case HASHTAG:
                text.setSpan(new HashTagSpan(info.getData()), info.getStart(), info.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        }
    }

    static class HashTagSpan extends ClickableSpan {

        private final String tag;

        public HashTagSpan(String tag) {
            // The tag always starts with "#": "sunset" becomes "#sunset", while "#sunset" stays as
            // it is.
            this.tag = tag.startsWith("#") ? tag : ("#" + tag);
        }

        @Override
        public void onClick(View view) {
            // The search is posted with the "#"-prefixed tag.
            NavigationBus.postInternalUriEvent(new SearchUri(this.tag));
        }
    }
}
