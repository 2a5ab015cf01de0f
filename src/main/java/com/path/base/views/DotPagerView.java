/*
 * Shows a row of page-indicator dots, one ImageView per page, and marks one dot as active by
 * swapping background drawables. populateDots grows or shrinks the row to the page count and
 * reuses the dots that already exist. setSelectedDot then gives the active drawable to one index
 * and the inactive drawable to every other dot.
 */
package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.path.R;

public class DotPagerView extends LinearLayout {

    private int dotMargin;
    private int dotSize;
    private android.widget.LinearLayout.LayoutParams dotLayoutParams;
    private int activeDotResource;
    private int inactiveDotResource;

    public DotPagerView(Context context) {
        super(context);
    }

    public DotPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPageCount(int pageCount) {
        populateDots(pageCount, R.drawable.popup_page_active, R.drawable.popup_page_inactive);
    }

    public void populateDots(int pageCount, int activeDotResource, int inactiveDotResource) {
        this.activeDotResource = activeDotResource;
        this.inactiveDotResource = inactiveDotResource;
        // A value of 0 means the dimension has not been loaded yet, so each resource is read once
        // and then cached in the field.
        dotMargin = dotMargin == 0 ? getResources().getDimensionPixelSize(R.dimen.product_popup_dot_margin) : dotMargin;
        dotSize = dotSize == 0 ? getResources().getDimensionPixelOffset(R.dimen.product_popup_dot_edge) : dotSize;

        int topMargin = 0;
        // Centres the dots vertically only when this view has a fixed positive height. For
        // example, a height of 40 and a dot size of 10 give a top margin of 15. WRAP_CONTENT and
        // MATCH_PARENT are negative, so they leave the margin at 0.
        if (getLayoutParams() != null && getLayoutParams().height > 0) {
            topMargin = (getLayoutParams().height - dotSize) / 2;
        }
        dotLayoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
        dotLayoutParams.setMargins(dotMargin, topMargin, dotMargin, 0);

        // Existing dots keep their old layout params. Only dots added in this call get the newly
        // computed ones.
        int oldDots = getChildCount();
        if (oldDots > pageCount) {
            removeViews(pageCount, oldDots - pageCount);
            // Passing -1 matches no index, so after shrinking every remaining dot is drawn
            // inactive. Growing the row leaves the current selection as it is.
            setSelectedDot(-1);
        } else {
            for (int i = 0; i < pageCount - oldDots; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(dotLayoutParams);
                imageView.setBackgroundResource(inactiveDotResource);
                addView(imageView);
            }
        }
    }

    /**
     * Any index outside 0 to childCount - 1, including -1, leaves all dots inactive.
     */
    public void setSelectedDot(int selectedDot) {
        for (int i = 0; i < getChildCount(); i++) {
            if (i == selectedDot) {
                getChildAt(i).setBackgroundResource(activeDotResource);
            } else {
                getChildAt(i).setBackgroundResource(inactiveDotResource);
            }
        }
    }
}
