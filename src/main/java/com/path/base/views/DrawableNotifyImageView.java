package com.path.base.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that tells its subclasses when a drawable is set (onSetDrawable) and when the view got a new size, so a
 * drawable placed by hand must be placed again (onRefreshDrawable).
 */
public class DrawableNotifyImageView extends ImageView {

    public DrawableNotifyImageView(Context context) {
        super(context);
    }

    public DrawableNotifyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableNotifyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // setImageBitmap comes through here too.
        super.setImageDrawable(drawable);
        onSetDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        onSetDrawable(getDrawable());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        onRefreshDrawable();
    }

    /**
     * Subclasses that place the drawable themselves override this; here there is nothing more to do.
     */
    protected void onSetDrawable(Drawable drawable) {
    }

    /**
     * Subclasses that place the drawable themselves override this; here there is nothing more to do.
     */
    protected void onRefreshDrawable() {
    }
}
