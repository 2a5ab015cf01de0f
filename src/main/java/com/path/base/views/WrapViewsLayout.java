/*
 * Places visible children left to right and starts a new row when the next child does not fit,
 * like wrapped text. onMeasure measures each child, groups the children into rows with
 * OffsetTracker, and stores each row's height, each row's width and the widest row. onLayout reads
 * those arrays, so it depends on onMeasure having run first, and it centers each child vertically
 * in its row. With a horizontally centered gravity, each row is shifted right by half its spare
 * width. Children must carry MarginLayoutParams, which the layout-params overrides ensure.
 */
package com.path.base.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.path.Styleables;
import com.path.common.util.guava.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WrapViewsLayout extends ViewGroup {
    private int[] rowHeights;
    private int[] rowWidths;
    /**
     * Widest row in pixels, or the content width when this view's width is MATCH_PARENT; used only
     * for centering rows.
     */
    private int maxRowWidth;
    /**
     * Gravity flags from attribute index 0; it stays 0, which is not centered, when no attributes
     * are given, including through the one-argument constructor, which skips init.
     */
    private int gravity;

    public WrapViewsLayout(Context context) {
        super(context);
    }

    public WrapViewsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public WrapViewsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(final Context context, final AttributeSet attrs, final int defStyle){
        if(attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.WrapViewsLayout, defStyle, 0);
            gravity = a.getInt(0, 0);
            a.recycle();
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Content area inside the padding; each child is measured against this minus its own
        // margins.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getHorizontalPadding();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getVerticalPadding();
        List<OffsetTracker> rows = Lists.newArrayList();
        OffsetTracker currentRow = null;
        for (View view : getVisibleChildren()) {
            MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();

            view.measure(childMeasureSpec(lp.width, width - lp.leftMargin - lp.rightMargin, widthMode),
                    childMeasureSpec(lp.height, height - lp.topMargin - lp.bottomMargin, heightMode));

            int childWidth = view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // A new row starts for the first child and whenever exceedsThreshold reports that this
            // child's width, margins included, does not fit the current row; each tracker gets the
            // content width and width mode.
            if (currentRow == null || currentRow.exceedsThreshold(childWidth)) {
                currentRow = new OffsetTracker(width, widthMode);
                rows.add(currentRow);
            }

            currentRow.update(childWidth, childHeight);
        }

        int rowsCount = rows.size();
        rowHeights = new int[rowsCount];
        rowWidths = new int[rowsCount];
        maxRowWidth = 0;
        int sumHeight = 0;
        int maxOffset = 0;
        for(int i = 0; i < rowsCount; ++i) {
            OffsetTracker offsetTracker = rows.get(i);
            // The tracker's max value is used as the row height and its offset as the row width.
            int rowHeight = offsetTracker.getMaxValue();
            rowHeights[i] = rowHeight;

            int rowWidth = offsetTracker.getOffset();
            rowWidths[i] = rowWidth;
            if(rowWidth > maxRowWidth) maxRowWidth = rowWidth;
            sumHeight += rowHeight;
            // maxOffset sizes the width when the width mode is not EXACTLY, and it is kept apart
            // from maxRowWidth, which the next lines may replace.
            maxOffset = Math.max(maxOffset, offsetTracker.getOffset());
        }
        // With MATCH_PARENT, narrower rows are centered against the full content width instead of
        // the widest row.
        if(getLayoutParams().width == LayoutParams.MATCH_PARENT)
            maxRowWidth = width;

        // EXACTLY uses the given size; otherwise the size is the content plus padding, so rows 40
        // and 30 tall with 8px top and bottom padding give a height of 86.
        setMeasuredDimension((widthMode == MeasureSpec.EXACTLY? MeasureSpec.getSize(widthMeasureSpec): getHorizontalPadding() + maxOffset),
                (heightMode == MeasureSpec.EXACTLY? MeasureSpec.getSize(heightMeasureSpec): getVerticalPadding() + sumHeight));
    }

    /**
     * MATCH_PARENT gets exactly the available size, WRAP_CONTENT gets it as an upper bound
     * (unbounded when the parent is UNSPECIFIED), and a fixed size is used exactly.
     */
    protected int childMeasureSpec(int childSize, int parentSize, int parentMode) {
        if (childSize == LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.EXACTLY);
        } else if (childSize == LayoutParams.WRAP_CONTENT) {
            int mode = parentMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST;
            return MeasureSpec.makeMeasureSpec(parentSize, mode);
        } else {
            return MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A child wraps when its margin box would pass this right edge.
        int availableWidth = getMeasuredWidth() - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowIndex = 0;
        // Centering shift for the first row.
        x += getRowOffset(getLayoutParams(), rowIndex);
        for (View child : getVisibleChildren()) {
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Wrapping to a new line if needed
            if (x + childWidth > availableWidth) {
                x = getPaddingLeft();
                y += rowHeights[rowIndex];

                // The index stops at the last measured row, so rowHeights and rowWidths are never
                // read past their end.
                rowIndex = rowIndex < (rowWidths.length - 1)? ++rowIndex: rowIndex;

                x += getRowOffset(getLayoutParams(), rowIndex);
            }

            // Centers the child's margin box in the row: a 20px-tall child in a 40px row starts
            // 10px down.
            int centeredTop = y + (rowHeights[rowIndex] - childHeight)/2;
            int top = centeredTop + lp.topMargin;
            int bottom = centeredTop + childHeight - lp.bottomMargin;
            int left = x + lp.leftMargin;
            int right = left + childWidth - (lp.leftMargin + lp.rightMargin);

            child.layout(left, top, right, bottom);

            x += childWidth;
        }
    }

    /**
     * Half the gap to the widest row, so maxRowWidth 300 and a 200px row give 50. It returns 0
     * when not centered, for rows at least as wide as the widest, or when there are no rows, so an
     * empty layout never indexes the arrays.
     */
    private int getRowOffset(ViewGroup.LayoutParams layoutParams, int rowIndex) {
        if((rowWidths.length > 0) &&
                (rowWidths.length > rowIndex) &&
                (isCentered())&& (rowWidths[rowIndex] < maxRowWidth)){
            return (maxRowWidth - rowWidths[rowIndex])/2;
        }
        return 0;
    }

    private boolean isCentered(){
        // Only these four exact values count; CENTER_HORIZONTAL combined with any other flag, such
        // as FILL_VERTICAL, is not treated as centered.
        return gravity == Gravity.CENTER_HORIZONTAL ||
                gravity == Gravity.CENTER ||
                gravity == (Gravity.TOP | Gravity.CENTER_HORIZONTAL) ||
                gravity == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

    }

    public int[] getRowHeights(){
        // Returns the array from the last measure pass itself, and null before the first pass.
        return rowHeights;
    }

    /**
     * GONE children are skipped in both measuring and layout, while INVISIBLE children still take
     * up space.
     */
    protected Collection<View> getVisibleChildren() {
        int childCount = getChildCount();
        Collection<View> views = new ArrayList<View>(childCount);
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) views.add(child);
        }
        return views;
    }

    protected int getVerticalPadding() {
        return getPaddingTop() + getPaddingBottom();
    }

    protected int getHorizontalPadding() {
        return getPaddingLeft() + getPaddingRight();
    }

    /**
     * These overrides give every child MarginLayoutParams, which onMeasure and onLayout cast to;
     * checkLayoutParams rejects other types, so ViewGroup converts them through
     * generateLayoutParams(p).
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
