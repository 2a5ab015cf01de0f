/*
 * A ScrollView around a BubbleEditText that grows with its rows up to a maximum, then scrolls.
 * After inflation it takes the first child as the bubble field and scrolls to the bottom whenever
 * an item is added. onMeasure adds up the heights of the visible rows plus the padding of both
 * views.
 */
package com.path.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.path.R;

public class BubbleViewContainer extends ScrollView {

    private int maxRows;
    private BubbleEditText bubbleEditText;

    public BubbleViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleViewContainer);
        // Attribute 0 is the row limit; -1 means no limit, so the view grows with every row.
        maxRows = a.getInteger(0, -1);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The first child must be a BubbleEditText; any other view throws ClassCastException here.
        bubbleEditText = (BubbleEditText)getChildAt(0);
        bubbleEditText.setOnItemsChangedCallback(new BubbleEditText.OnItemsChangedCallback() {
            @Override
            public void onItemsChanged() {
                // Scrolls down so the input row stays visible after each added item.
                fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring before inflation finishes falls back to normal ScrollView sizing.
        if (bubbleEditText == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        else {
            measureChildren(widthMeasureSpec, heightMeasureSpec);

            int rows;
            // Example: row heights [40, 40, 40] with maxRows 2 give rows = 2, so the content
            // height is 80 before padding; the third row is reached by scrolling.
            if (maxRows == -1 || bubbleEditText.getRowHeights().length <= maxRows) {
                rows = bubbleEditText.getRowHeights().length;
            }
            else {
                rows = maxRows;
            }

            int contentHeight = 0;
            for (int i=0; i<rows; i++) {
                contentHeight += bubbleEditText.getRowHeights()[i];
            }
            contentHeight += bubbleEditText.getPaddingTop() + bubbleEditText.getPaddingBottom();
            int height = contentHeight +
                         getPaddingTop() +
                         getPaddingBottom();

            // Width follows the usual default rules, while the height ignores heightMeasureSpec
            // entirely.
            int widthSize = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            setMeasuredDimension(widthSize, height);
        }
    }
}
