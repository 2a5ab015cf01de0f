/*
 * One layer of a CrossfadeDrawable, with its insets and flags.
 */
package com.path.base.c;

import android.graphics.drawable.Drawable;

class ChildDrawable {
    public Drawable drawable;

    public int insetLeft;
    public int insetTop;
    public int insetRight;
    public int insetBottom;

    public int flags;
}
