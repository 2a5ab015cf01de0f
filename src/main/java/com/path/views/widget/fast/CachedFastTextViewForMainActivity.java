/*
 * Base for fast text views that reuse TextView instances per context and, when hosted in
 * MainActivity, reuse StaticLayouts looked up by width. Subclasses supply the TextView cache and
 * the layout store through the abstract methods. Each createTextView variant returns the TextView
 * already bound to the context and builds and stores a new one only on a miss, so all views in one
 * context share a single TextView. createStaticLayout uses the layout store only when the context
 * was a MainActivity at construction.
 */
package com.path.views.widget.fast;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.path.activities.MainActivity;
import com.path.common.view.widget.ContextBoundCache;
import com.path.common.view.widget.FastTextView;

public abstract class CachedFastTextViewForMainActivity extends FastTextView {

    /**
     * Fixed at construction from the context's type and never changed afterwards, so a view keeps
     * the same caching behaviour for its whole life.
     */
    private boolean inMainActivity;

    public CachedFastTextViewForMainActivity(Context context) {
        super(context);
        inMainActivity = context instanceof MainActivity;
    }

    public CachedFastTextViewForMainActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
        inMainActivity = context instanceof MainActivity;
    }

    public CachedFastTextViewForMainActivity(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inMainActivity = context instanceof MainActivity;
    }

    /**
     * Shared store of TextViews keyed by context; every createTextView variant reads it first and
     * writes to it on a miss.
     */
    protected abstract ContextBoundCache<TextView> getTextViewCache();

    @Override
    protected TextView createTextView(Context context) {
        TextView view = getTextViewCache().getValue(context);
        if (view == null) {
            view = new TextView(context);
            getTextViewCache().put(context, view);
        }
        return view;
    }

    @Override
    protected TextView createTextView(Context context, AttributeSet attrs) {
        // On a hit the attrs passed here are not applied; the cached TextView keeps whatever
        // attributes it was first built with.
        TextView view = getTextViewCache().getValue(context);
        if (view == null) {
            view = new TextView(context, attrs);
            getTextViewCache().put(context, view);
        }
        return view;
    }

    @Override
    protected TextView createTextView(Context context, AttributeSet attrs, int defStyle) {
        TextView view = getTextViewCache().getValue(context);
        if (view == null) {
            view = new TextView(context, attrs, defStyle);
            getTextViewCache().put(context, view);
        }
        return view;
    }

    /**
     * Stores a layout under its width only, so anything cached here is handed back for any later
     * text measured at that width.
     */
    protected abstract void cacheLayout(int maxWidth, StaticLayout staticLayout);

    protected abstract StaticLayout getCachedLayout(int maxWidth);

    // Layouts are only cached by width when hosted in MainActivity
    @Override
    final protected StaticLayout createStaticLayout(CharSequence text, TextPaint paint, int maxWidth, Layout.Alignment alignment, float spacingmult, float spacingadd, boolean includepad) {
        StaticLayout layout;
        if (!inMainActivity) {
            layout = super.createStaticLayout(text, paint, maxWidth, alignment, spacingmult, spacingadd, includepad);
        } else {
            // Example: the first call with maxWidth 600 misses, builds the layout through super
            // and stores it under 600; a later call at 600 returns that same layout whatever text
            // or paint is passed, while a call at 480 builds and stores a new one.
            layout = getCachedLayout(maxWidth);
            if (layout == null) {
                layout = super.createStaticLayout(text, paint, maxWidth, alignment, spacingmult, spacingadd, includepad);
                cacheLayout(maxWidth, layout);
            }
        }
        return layout;
    }
}
