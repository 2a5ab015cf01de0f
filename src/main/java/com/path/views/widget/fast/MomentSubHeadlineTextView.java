/*
 * Shows a moment's HTML sub-headline and hides the view when it is missing or empty. Built layouts
 * are stored on the bound Moment in its sub-headline slot per width, so rebinding the same moment
 * at the same width inside MainActivity reuses them.
 */
package com.path.views.widget.fast;

import android.content.Context;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.path.common.cache2.ContextCache;
import com.path.server.path.model2.Moment;

public class MomentSubHeadlineTextView extends BaseFastTextView {

    private Moment moment;

    public MomentSubHeadlineTextView(Context context) {
        super(context);
    }

    public MomentSubHeadlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MomentSubHeadlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setCharSequence(CharSequence text) {
        Moment moment = this.moment;
        super.setCharSequence(text);
    }

    public void setMoment(Moment moment) {
        this.moment = moment;
        // A missing or empty sub-headline hides the view without clearing text set for an earlier
        // moment.
        if (moment != null && moment.getHtmlSubHeadline() != null && moment.getHtmlSubHeadline().length() != 0) {
            setVisibility(View.VISIBLE);
            super.setCharSequence(moment.getHtmlSubHeadline());
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    protected StaticLayout getCachedLayout(int width) {
        Moment moment = this.moment;
        // With no moment there is no cache, so buildLayout builds a new layout.
        return moment == null ? null : moment.getCachedFeedSubHeadlineLayout(width);
    }

    @Override
    protected void cacheLayoutForWidth(int width, StaticLayout layout) {
        Moment moment = this.moment;
        if (moment != null) {
            moment.setCachedFeedSubHeadlineLayout(width, layout);
        }
    }

    @Override
    protected ContextCache<TextView> getTextViewCache() {
        return textViewCache;
    }
    
    /**
     * A static cache for this class only, so helper TextViews are shared just among sub-headline
     * views.
     */
    private static ContextCache<TextView> textViewCache = new ContextCache<TextView>();

    @Override
    protected void clearCachedLayout(int width) {
        Moment moment = this.moment;
        if (moment != null) {
            // Passing null removes the stored layout for this width, so the next build at that
            // width starts fresh.
            moment.setCachedFeedSubHeadlineLayout(width, null);
        }
    }
}
