/*
 * Text view that centers its text and a left or right compound icon together, by setting equal
 * side padding after each layout.
 */
package com.path.views.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class IconTextView extends TextView {
    private final Rect textBounds = new Rect();
    private int iconWidth;

    public IconTextView(Context context) {
        this(context, null);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Takes the width from the left icon, else the right one; when both are null the previous
        // width is kept. requestLayout makes onLayout recompute the padding.
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        if (left != null) {
            iconWidth = left.getIntrinsicWidth();
        } else if (right != null) {
            iconWidth = right.getIntrinsicWidth();
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final Drawable[] drawables = getCompoundDrawables();
        if (drawables[0] != null || drawables[2] != null) {
            final Paint paint = getPaint();
            final String text = getText().toString();
            paint.getTextBounds(text, 0, text.length(), textBounds);
            final int width = iconWidth + textBounds.width();
            // Half of the space left over, minus the drawable padding, e.g. view 200, icon 24,
            // text 76: 100 - 50 = 50, minus padding 8 gives 42.
            final int side = (int)(getWidth() / 2f - width / 2f) - getCompoundDrawablePadding();
            // Top and bottom padding are set to 0 each time.
            setPadding(side, 0, side, 0);
        }
    }
}
