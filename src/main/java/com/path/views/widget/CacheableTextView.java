/*
 * A text view that, given a valid view cache, measures its text once at exactly the cached width
 * and height and then reports that size without measuring again. Setting text, setting gravity and
 * measuring each catch IndexOutOfBoundsException and retry with the text turned into a plain
 * string, which drops any spans. CacheableLinkifiedTextView builds on this class.
 */
package com.path.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.path.base.util.ViewMeasurementCache.CacheableView;
import com.path.base.util.ViewMeasurementCache.ViewCache;

public class CacheableTextView extends TextView implements CacheableView {
    private ViewCache viewCache;
    /**
     * Exact specs built from the cache's size in setViewCache, used instead of the parent's specs
     * for the first cached measure.
     */
    private int widthMeasureSpec;
    private int heightMeasureSpec;
    private boolean dirty = true;

    public CacheableTextView(Context context) {
        super(context);
    }

    public CacheableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setViewCache(ViewCache value) {
        this.viewCache = value;
        dirty = true;
        if(viewCache != null) {
            setLayoutParams(viewCache.getLayoutParams());
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(viewCache.getWidth(), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewCache.getHeight(), MeasureSpec.EXACTLY);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            if (viewCache != null && viewCache.isValid()) {
                if (dirty) {
                    // Exact specs lay out the text for the cached size, for example 200 by 48, and
                    // the measured size comes out as that same size.
                    super.onMeasure(this.widthMeasureSpec, this.heightMeasureSpec);
                    dirty = false;
                } else {
                    // Later passes skip text layout and repeat the cached size.
                    setMeasuredDimension(viewCache.getWidth(), viewCache.getHeight());
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } catch (IndexOutOfBoundsException e) {
            // Reset the text as a plain string and measure again
            setText(getText() == null ? null : getText().toString());
            // This retry uses the specs passed in, not the cached exact ones.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setGravity(int gravity) {
        try {
            super.setGravity(gravity);
        } catch (IndexOutOfBoundsException e) {
            // Reset the text as a plain string and apply the gravity again
            setText(getText() == null ? null : getText().toString());
            super.setGravity(gravity);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        try {
            super.setText(text, type);
        } catch (IndexOutOfBoundsException e) {
            // Fall back to the plain string
            setText(text == null ? null : text.toString());
        }
    }
}
