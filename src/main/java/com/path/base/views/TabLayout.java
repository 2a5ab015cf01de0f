/*
 * Linear layout of tabs with an optional drawable indicator painted under the selected tab. addTab
 * appends tabs, with an inflated divider between them when a divider layout is set; a click reads
 * an Integer index from the view's tag, selects that tab and notifies the listener. The indicator
 * bounds are set once after the first layout, then moved by updateIndicatorPosition, which
 * interpolates center and width between neighbouring tabs.
 */
package com.path.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.path.Styleables;
import com.path.common.util.ViewTags;
import com.path.common.util.guava.Lists;

import java.util.List;

public class TabLayout extends FitsSystemWindowsLinearLayout {

    private Drawable indicator;
    private int indicatorHeight;
    private int layoutHeight;

    private int selectedIndex;
    private List<Tab> tabs = Lists.newArrayList();
    private OnTabChangedListener tabChangedListener;
    private int dividerLayoutId = -1;

    private boolean boundsApplied = false;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Drawing must be on because the indicator is painted in onDraw; it comes before the attrs
        // check so instances built in code draw too.
        setWillNotDraw(false);

        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.TabLayout);
        // Attribute 0 is the indicator drawable and 1 its height; a missing height reads as -1.
        final int indicator = a.getResourceId(0, -1);
        if (indicator != -1) {
            this.indicator = getResources().getDrawable(indicator);
            this.indicatorHeight = (int) a.getDimension(1, -1);
        }
        a.recycle();
    }

    public void setTabIndicator(int resIndicator) {
        // Ids of 0 or less clear the indicator; a height not yet positive is taken from the new
        // drawable's intrinsic height.
        if (resIndicator > 0) {
            this.indicator = getResources().getDrawable(resIndicator);
            if (indicatorHeight <= 0) {
                indicatorHeight = indicator.getIntrinsicHeight();
            }
        } else {
            this.indicator = null;
        }
    }

    public void setOnTabChangedListener(OnTabChangedListener tabChangedListener) {
        this.tabChangedListener = tabChangedListener;
    }

    private OnClickListener tabClickListener = (View v) -> onTabClicked(v);;

    private void onTabClicked(View view) {
        int tabIndex = (Integer)ViewTags.getTag(view);
        selectTab(tabIndex, true);
    }

    public void addTab(Tab tab) {
        // Dividers are children too, so with dividers set n tabs give 2n-1 children and child
        // indices differ from tab indices.
        if (dividerLayoutId != -1 && tabs.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            addView(inflater.inflate(dividerLayoutId, this, false));
        }
        addView(tab.view);

        // The tab's index is the list size before appending; with selectedIndex starting at 0 the
        // first tab added starts selected.
        tab.bind(tabClickListener, tabs.size());
        if (tabs.size() == selectedIndex) {
            tab.setSelected(true);
        }
        tabs.add(tab);
    }

    /**
     * Needs a listener and an index in range; the old tab is cleared before the new one is set, so
     * reselecting the current tab leaves it selected.
     */
    public void selectTab(int index, boolean animate) {
        tabs.get(selectedIndex).setSelected(false);
        tabs.get(index).setSelected(true);

        selectedIndex = index;
        tabChangedListener.onItemToggled(selectedIndex, animate);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Runs on the first layout with children only; layoutHeight captured here stays 0 until
        // then and is reused by updateIndicatorPosition.
        if (!boundsApplied && indicator != null && getChildCount() > 0) {
            boundsApplied = true;

            layoutHeight = b - t;
            indicator.setBounds(
                    tabs.get(selectedIndex).getView().getLeft(),
                    layoutHeight - indicatorHeight - getPaddingBottom(),
                    tabs.get(selectedIndex).getView().getRight(),
                    layoutHeight - getPaddingBottom());
        }
    }

    public Tab getTab(int index) {
        return tabs.get(index);
    }

    public void setDivider(int dividerLayoutId) {
        this.dividerLayoutId = dividerLayoutId;
    }

    public void updateIndicatorPosition(int position, float positionOffset, int positionOffsetPixels) {
        if (this.indicator == null) {
            return;
        }

        View currentView = tabs.get(position).getView();
        // With tabs 100 and 200 wide at lefts 0 and 100 and offset 0.5, center goes 50 to 125 and
        // width 150, so bounds run 50 to 200.
        int currentX = currentView.getLeft() + currentView.getMeasuredWidth() / 2;
        int nextX = 0;
        int width = 0;

        if (positionOffset > 0 && position < tabs.size() - 1) {
            View nextView = tabs.get(position + 1).getView();
            nextX = nextView.getLeft() + nextView.getMeasuredWidth() / 2;
            width = (int)(currentView.getMeasuredWidth() + (nextView.getMeasuredWidth() - currentView.getMeasuredWidth()) * positionOffset);
            currentX = (int)(currentX + (nextX - currentX) * positionOffset);
        } else {
            width = currentView.getMeasuredWidth();
        }

        indicator.setBounds(
                currentX - width / 2,
                layoutHeight - getPaddingBottom() - indicatorHeight,
                currentX + width / 2,
                layoutHeight - getPaddingBottom());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (indicator != null) {
            indicator.draw(canvas);
        }
    }
}
