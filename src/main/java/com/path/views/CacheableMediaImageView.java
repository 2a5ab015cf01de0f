/*
 * An image view that paints a placeholder under its image while no drawable is set or while the
 * image alpha is below full. The placeholder comes from styleable attribute 0 and is stretched to
 * the view's size on each size change. The last setAlpha value is kept so that onDraw can tell
 * when the image is partly transparent.
 */
package com.path.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.path.R;
import com.path.views.widget.CacheableImageView;

public class CacheableMediaImageView extends CacheableImageView {
    private Drawable placeholderDrawable;
    /**
     * Starts fully opaque, so the placeholder shows only while no drawable is set until setAlpha
     * lowers it.
     */
    private int alpha = 0xFF;

    public CacheableMediaImageView(Context context) {
        this(context, null, 0);
    }

    public CacheableMediaImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CacheableMediaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CacheableMediaImageView);
            // Resource id 0 means no placeholder attribute, and then nothing extra is drawn.
            int id = typedArray.getResourceId(0, 0);
            if (id > 0) {
                placeholderDrawable = getResources().getDrawable(id);
            }
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before super.onDraw so the image paints over it; at alpha 128 both are visible
        // blended, and at 0xFF only a missing drawable shows the placeholder.
        if ((alpha < 0xFF || getDrawable() == null) && placeholderDrawable != null) {
            placeholderDrawable.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (placeholderDrawable != null) {
            // The placeholder is stretched to the full view size, ignoring its own aspect ratio.
            placeholderDrawable.setBounds(0, 0, w, h);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        // Recorded after the superclass call so onDraw can decide whether the placeholder shows
        // through.
        this.alpha = alpha;
    }
}
