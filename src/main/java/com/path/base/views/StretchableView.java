/*
 * Spacer view for a ListView header or footer, whose inner spacer is as tall as the larger of a
 * minimum and a fill height, plus the scroll amount given by scroll callbacks. The fill height is
 * the list space left over by the other rows, used only when this view sits at the end content
 * grows away from. A scrolling flag, set on scroll progress and cleared on stop, holds back the
 * resizing done by setMinHeight and refreshHeight; reset clears it and returns to the minimum.
 */
package com.path.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.path.Styleables;
import com.path.common.util.Logger;

public class StretchableView extends RelativeLayout implements ObservableListViewCallbacks {

    public static final int MODE_HEADER = 0;
    public static final int MODE_FOOTER = 1;

    private final DataSetObserver adapterObserver;
    private ListAdapter adapter;
    private int minHeight;
    private int fillHeight;
    private final View spacer;
    private final int mode;
    private boolean scrolling;

    public StretchableView(Context context, int minHeight, int mode) {
        super(context);
        this.adapterObserver = new StretchableDataObserver(this);
        this.minHeight = minHeight;
        this.mode = mode;
        spacer = new View(context);
        addView(spacer, LayoutParams.MATCH_PARENT, minHeight);
    }

    public StretchableView(Context context) {
        this(context, null);
    }

    public StretchableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StretchableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.adapterObserver = new StretchableDataObserver(this);

        TypedArray style = context.obtainStyledAttributes(attrs, Styleables.StretchableView);
        // Styled attributes are read by index: 0 is the minimum height in pixels and 1 the mode,
        // both defaulting to 0, a header with no minimum.
        minHeight = style.getDimensionPixelSize(0, 0);
        mode = style.getInteger(1, 0);
        style.recycle();

        spacer = new View(context);
        addView(spacer, LayoutParams.MATCH_PARENT, minHeight);
    }

    @Override
    public void onScrollProgress(ObservableListView observableList, int currentScrollY, int delta, boolean firstScroll) {
        scrolling = true;
    }

    @Override
    public void onScrollStarted(ObservableListView observableList, int currentScrollY, boolean firstScroll) {
    }

    @Override
    public void onScrollStateChanged(ObservableListView observableList, int direction, int currentScrollY, boolean firstScroll) {
        // Only a negative direction stretches a header and only a positive one a footer; direction
        // -1 with scroll 40, minimum 100 and no fill height gives a 140 pixel spacer.
        if (direction < 0 && mode == MODE_HEADER ||
                direction > 0 && mode == MODE_FOOTER) {
            updateSpacerHeight(currentScrollY, true);
        }
    }

    @Override
    public void onScrollStopped(ObservableListView observableList, int i, boolean firstScroll) {
        scrolling = false;
    }

    public int getMinHeight() {
        return minHeight;
    }

    /**
     * A changed minimum is stored even while scrolling and is applied by the next spacer update.
     */
    public void setMinHeight(int minHeight) {
        if (this.minHeight != minHeight) {
            this.minHeight = minHeight;
            if (!scrolling) {
                updateSpacerHeight(0, true);
            }
        }
    }

    /**
     * Moves the observer from the old adapter to the new one, so at most one adapter is observed.
     */
    protected void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(adapterObserver);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }
        this.adapter = adapter;
    }

    protected void refreshHeight() {
        if (!scrolling) {
            fillHeight = computeFillHeight();
            updateSpacerHeight(0, true);
        }
    }

    /**
     * Setting fillHeight to -1 lets max pick minHeight, so the spacer falls back to its minimum
     * with no stretch.
     */
    final void reset(boolean animate) {
        fillHeight = -1;
        scrolling = false;
        updateSpacerHeight(0, animate);
    }

    private int computeFillHeight() {
        int fillHeight = 0;
        ViewParent parent = getParent();
        if (parent instanceof ListView) {
            ListView list = (ListView) parent;
            boolean listReversed = list.isStackFromBottom();
            // Fill height applies to a header in a stack-from-bottom list or a footer in a normal
            // one; a list 800 tall with 500 of other rows and no padding gives 300, clamped at 0.
            if ((mode == MODE_HEADER && listReversed) || (mode == MODE_FOOTER && !listReversed)) {
                fillHeight = Math.max(
                    list.getHeight() - getPaddingTop() - getPaddingBottom() - getSiblingsHeight(list, this), 0);
            }
        }
        return fillHeight;
    }

    private void updateSpacerHeight(int currentScrollY, boolean animate) {
        ViewGroup.LayoutParams lp = spacer.getLayoutParams();
        if (lp != null) {
            int previousHeight = lp.height;
            lp.height = Math.max(minHeight, fillHeight) + Math.abs(currentScrollY);
            // Layout is requested only when animating and the height changed; otherwise the new
            // height waits for the next layout pass.
            if (animate && previousHeight != lp.height) {
                Logger.debug("Stretchable View %d: min height = %d, fill height = %d, stretch = %d, actual height = %d",
                    mode, minHeight, fillHeight, currentScrollY, getHeight());
                spacer.requestLayout();
            }
        }
    }

    protected static int getSiblingsHeight(ListView list, StretchableView currentView) {
        int height = 0;
        int childCount = list.getChildCount();
        if (childCount > 0) {
            // Spans from the first child's top to the last child's bottom, widened by list
            // padding, minus this view's height when it is an attached child; only attached rows
            // count.
            int topItemTop = list.getChildAt(0).getTop() - list.getPaddingTop();
            int bottomItemBottom = list.getChildAt(childCount - 1).getBottom() + list.getPaddingBottom();
            boolean includeCurrent = list.indexOfChild(currentView) >= 0;
            height = bottomItemBottom - topItemTop - (includeCurrent ? currentView.getHeight() : 0);
        }
        return height;
    }
}
