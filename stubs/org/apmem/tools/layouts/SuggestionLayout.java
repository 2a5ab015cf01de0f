package org.apmem.tools.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's own flow layout that the app shipped inside the apmem layouts package;
 * apmem 1.10 does not contain it. Lays its children out left to right in lines, at most
 * maxLines lines; measuring takes the children that do not fit out of the layout and keeps them
 * for {@link #getOverflowViews()}.
 */
public class SuggestionLayout extends ViewGroup {
    private int gravity = Gravity.TOP | Gravity.START;
    private int maxLines = Integer.MAX_VALUE;
    private final List<View> overflowViews = new ArrayList<View>();
    private final List<int[]> lineBounds = new ArrayList<int[]>();

    public SuggestionLayout(Context context) {
        super(context);
    }

    public SuggestionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuggestionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        requestLayout();
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    /**
     * The children that went past the last allowed line when last measured, in their order.
     */
    public List<View> getOverflowViews() {
        return new ArrayList<View>(overflowViews);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int available = widthSize - getPaddingLeft() - getPaddingRight();
        lineBounds.clear();
        int lineWidth = 0, lineHeight = 0, lineStart = 0, usedHeight = 0, widest = 0;
        int firstOverflow = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (!unbounded && lineWidth > 0 && lineWidth + w > available) {
                lineBounds.add(new int[]{lineStart, i, lineWidth, lineHeight});
                usedHeight += lineHeight;
                widest = Math.max(widest, lineWidth);
                lineStart = i;
                lineWidth = 0;
                lineHeight = 0;
                if (lineBounds.size() >= maxLines) {
                    firstOverflow = i;
                    break;
                }
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        if (firstOverflow < 0 && lineWidth > 0) {
            lineBounds.add(new int[]{lineStart, getChildCount(), lineWidth, lineHeight});
            usedHeight += lineHeight;
            widest = Math.max(widest, lineWidth);
        }
        if (firstOverflow >= 0) {
            overflowViews.clear();
            while (getChildCount() > firstOverflow) {
                View child = getChildAt(firstOverflow);
                removeViewAt(firstOverflow);
                overflowViews.add(child);
            }
        }
        int width = unbounded ? widest + getPaddingLeft() + getPaddingRight() : widthSize;
        int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int[] line : lineBounds) {
            int left = getPaddingLeft();
            if (horizontal == Gravity.CENTER_HORIZONTAL) {
                left += (available - line[2]) / 2;
            } else if (horizontal == Gravity.RIGHT || horizontal == Gravity.END) {
                left += available - line[2];
            }
            for (int i = line[0]; i < line[1] && i < getChildCount(); i++) {
                View child = getChildAt(i);
                int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
                child.layout(left, top, left + w, top + h);
                left += w;
            }
            top += line[3];
        }
    }
}
