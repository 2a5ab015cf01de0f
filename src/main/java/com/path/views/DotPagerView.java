/*
 * Shows a row of dot indicators for a pager, one ImageView per page, with one dot highlighted blue
 * and the rest gray. setDotCount adds or removes dots to match the page count and sizes new dots
 * from dimension resources; setSelectedDot then recolors every dot.
 */
package com.path.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.path.R;

public class DotPagerView extends LinearLayout {

    private int margin;
    private LayoutParams dotLayoutParams;

    public DotPagerView(Context context) {
        super(context);
    }

    public DotPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDotCount(int numDots) {
        // Margin and dot size are read again on each call, so resource changes apply to newly
        // added dots.
        margin = getResources().getDimensionPixelSize(R.dimen.dot_pager_dot_margin);
        int sizeOfDot = getResources().getDimensionPixelOffset(R.dimen.dot_pager_dot_size);

        int paddingTop = 0;

        // center the dots vertically when the height is fixed
        if(getLayoutParams() != null) {
            int height = getLayoutParams().height;
            if(height > 0) {
                // With a fixed height of 40 px and a 10 px dot, the top margin is 15 px, centering
                // the dot; wrap_content or match_parent give negative heights and keep 0.
                paddingTop = (height - sizeOfDot) / 2;
            }
        }


        // One params instance is shared by every dot added in this call; dots that already exist
        // keep their old params.
        dotLayoutParams = new LayoutParams(sizeOfDot, sizeOfDot);
        dotLayoutParams.setMargins(margin, paddingTop, margin, 0);

        int currentChildCount = getChildCount();

        if(currentChildCount > numDots) {
            removeViews(numDots, currentChildCount - numDots);
            // After removal no dot is highlighted, since -1 matches no index.
            setSelectedDot(-1);
        } else {
            int viewsToAdd = numDots - currentChildCount;

            for (int i = 0; i < viewsToAdd; i++) {
                ImageView iv = new ImageView(getContext());
                iv.setLayoutParams(dotLayoutParams);
                // New dots start gray; call setSelectedDot to highlight one.
                iv.setBackgroundResource(R.drawable.shape_dot_pager_gray_dot);
                addView(iv);
            }
        }
    }

    public void setSelectedDot(int selectedDot) {
        for (int i = 0; i < getChildCount(); i++) {
            // An index of -1 or one past the last dot leaves every dot gray.
            if(i == selectedDot) {
                getChildAt(i).setBackgroundResource(R.drawable.shape_dot_pager_blue_dot);
            } else {
                getChildAt(i).setBackgroundResource(R.drawable.shape_dot_pager_gray_dot);
            }
        }
    }
}
