/*
 * Base for text views that draw a precomputed StaticLayout, with two kinds of reuse that
 * subclasses plug in. Each subclass supplies a static cache of helper TextViews keyed by Context,
 * and per-width layout storage that lives on a model object. buildLayout uses that storage only
 * when the view was created with a MainActivity context. Anywhere else, every layout is rebuilt by
 * the superclass.
 */
package com.path.views.widget.fast;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.path.activities.MainActivity;
import com.path.common.cache2.ContextCache;
import com.path.common.view.widget.FastTextView;

public abstract class BaseFastTextView extends FastTextView {
    
    /**
     * Fixed at construction from the Context's runtime type, and decides whether buildLayout may
     * read or write the subclass layout cache.
     */
    private boolean insideMainActivity;

    public BaseFastTextView(Context context) {
        super(context);
        insideMainActivity = context instanceof MainActivity;
    }

    public BaseFastTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        insideMainActivity = context instanceof MainActivity;
    }

    public BaseFastTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        insideMainActivity = context instanceof MainActivity;
    }

    @Override
    protected TextView createTextView(Context context) {
        // A new TextView is made and stored only when the cache returns null, so views built on
        // the same context share one helper.
        TextView tv = getTextViewCache().getIfSameContext(context);
        if (tv == null) {
            tv = new TextView(context);
            getTextViewCache().put(context, tv);
        }
        return tv;
    }

    @Override
    protected TextView createTextView(Context context, AttributeSet attrs) {
        // When the cache already holds a TextView for this context, it is returned unchanged, so
        // this view's attrs are not applied to it; only the first creation uses them.
        TextView tv = getTextViewCache().getIfSameContext(context);
        if (tv == null) {
            tv = new TextView(context, attrs);
            getTextViewCache().put(context, tv);
        }
        return tv;
    }

    @Override
    protected TextView createTextView(Context context, AttributeSet attrs, int defStyle) {
        TextView tv = getTextViewCache().getIfSameContext(context);
        if (tv == null) {
            // As in the other overloads, attrs and defStyle take effect only on the first creation
            // for a context.
            tv = new TextView(context, attrs, defStyle);
            getTextViewCache().put(context, tv);
        }
        return tv;
    }

    protected abstract StaticLayout getCachedLayout(int width);
    protected abstract void cacheLayoutForWidth(int width, StaticLayout layout);
    protected abstract void clearCachedLayout(int width);

    @Override
    protected void resetLayout(int width) {
        // Removing the stored layout for this width makes the next buildLayout at that width build
        // a new one.
        clearCachedLayout(width);
    }

    @Override
    protected final StaticLayout buildLayout(CharSequence source, TextPaint paint, int width, Layout.Alignment align, float spacingmult, float spacingadd, boolean includepad) {
        // Outside MainActivity there is no caching: each call builds a new layout.
        if (!insideMainActivity) {
            return super.buildLayout(source, paint, width, align, spacingmult, spacingadd, includepad);
        }
        // Lookup is by width alone; source, paint, alignment and spacing are not compared, so the
        // stored layout is assumed to match the text being shown.
        StaticLayout layout = getCachedLayout(width);
        if (layout == null) {
            layout = super.buildLayout(source, paint, width, align, spacingmult, spacingadd, includepad);
            // Stores the fresh layout so a later lookup at this width returns it instead of
            // building again.
            cacheLayoutForWidth(width, layout);
        }
        return layout;
    }
    
    protected abstract ContextCache<TextView> getTextViewCache();
}
