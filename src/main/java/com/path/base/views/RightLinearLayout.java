/*
 * A LinearLayout that reverses the order in which getChildAt serves children, but only while
 * onMeasure runs. The parent's measuring pass therefore visits children from last to first, while
 * layout and drawing keep the normal order.
 */
package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class RightLinearLayout extends LinearLayout {
    /**
     * True only for the span of super.onMeasure.
     */
    private boolean measuring = false;

    public RightLinearLayout(Context context) {
        super(context);
    }

    public RightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RightLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuring = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuring = false;
    }

    @Override
    public View getChildAt(int index) {
        // Example: with 3 children, index 0 maps to child 2 and index 2 to child 0.
        return super.getChildAt(measuring ? getChildCount() - index - 1 : index);
    }
}
