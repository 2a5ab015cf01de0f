package com.path.base.graphics;

import android.graphics.drawable.Drawable;

/**
 * One layer: its drawable plus insets from the parent bounds, which default to zero.
 */
class FadeInLayerDrawable$ChildDrawable {
    public int id;
    public int insetBottom;
    public int insetRight;
    public int insetTop;
    public int insetLeft;
    public Drawable drawable;
    FadeInLayerDrawable$ChildDrawable() {
    }
}
