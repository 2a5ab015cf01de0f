/*
 * Text view that sizes its width to its widest laid-out line, not to the width the parent offers,
 * and can paint one extra drawable at its top-left corner. setCompoundDrawable fixes that
 * drawable's bounds at its intrinsic size. getCompoundPaddingLeft then reserves exactly that width
 * so the text starts after it. onMeasure adds the widest line to both compound paddings, and
 * onDraw paints the drawable over the text while it is marked visible.
 */
package com.path.talk.views.messaging;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;

import com.path.base.views.widget.CacheableLinkifiedTextView;

public class ChatBubbleTextView extends CacheableLinkifiedTextView  {
    private Drawable compoundDrawable;
    private boolean compoundDrawableVisible = true;

    public ChatBubbleTextView(Context context) {
        super(context);
    }

    public ChatBubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatBubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getCompoundPaddingLeft() {
        if (compoundDrawable == null) {
            return getPaddingLeft();
        } else {
            // With a drawable set, the view's own left padding is replaced rather than added to,
            // so the text begins exactly at the drawable's right edge.
            return compoundDrawable.getIntrinsicWidth();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (compoundDrawable != null && compoundDrawableVisible) {
            compoundDrawable.draw(canvas);
        }
    }

    public void setCompoundDrawable(Drawable drawable) {
        compoundDrawable = drawable;
        if(compoundDrawable != null) {
            // Bounds start at the origin, so onDraw paints the drawable at the canvas's top-left
            // corner at its natural size.
            compoundDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    public void setCompoundDrawableVisibility(boolean visible) {
        compoundDrawableVisible = visible;
    }

    public void setCompoundDrawable(int resId) {
        // A resource id of 0 clears the drawable, which restores the normal left padding.
        setCompoundDrawable(resId == 0 ? null : getContext().getResources().getDrawable(resId));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Layout layout = getLayout();
        if (layout != null) {
            int desiredWidth = (int) Math.ceil(getMaxLineWidth(layout)) + getCompoundPaddingLeft() + getCompoundPaddingRight();
            setMeasuredDimension(desiredWidth, getMeasuredHeight());
        }
    }

    /**
     * Returns 0 when the layout has no lines, so the width is then just the two paddings.
     */
    private float getMaxLineWidth(Layout layout) {
        int lineCount = layout.getLineCount();
        float maxLineWidth = 0f;
        for (int i = 0; i < lineCount; i++) {
            if (layout.getLineWidth(i) > maxLineWidth) {
                maxLineWidth = layout.getLineWidth(i);
            }
        }
        return maxLineWidth;
    }
}
