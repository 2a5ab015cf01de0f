/*
 * A row of loading icons. Whenever the view becomes visible, animationTask is posted after 250 ms.
 * Whenever it leaves the visible state, pending ticks are removed and randomizeIcons gives the
 * first five children a random set of on/off icon pairs, with the first child selected. childCount
 * is captured once in onFinishInflate.
 */
package com.path.views.search;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.View;
import android.widget.LinearLayout;

import com.path.R;
import com.path.common.util.guava.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SearchLoadingView extends LinearLayout {
    public SearchLoadingView(Context context) {
        super(context);
    }

    public SearchLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * selectedIndex is reset to 0 by randomizeIcons; childCount is the number of children present
     * after inflation.
     */
    int selectedIndex, childCount;
    final Runnable animationTask = new SearchLoadingTicker(this);

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        childCount = getChildCount();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            postDelayed(animationTask, 250);
        } else {
            // Removing the pending task stops ticks from running while the view is hidden.
            removeCallbacks(animationTask);
            randomizeIcons();
        }
    }

    private void randomizeIcons() {
        removeCallbacks(animationTask);
        List<Integer> range = Lists.newArrayList();
        // Candidates are icon numbers 1 to 21, shuffled so each hide picks a different set.
        for (int i=1; i<22; i++) {
            range.add(i);
        }
        Collections.shuffle(range);

        int applied = 0;
        for (int i=0; i<range.size(); i++) {
            // applied advances only when both drawables exist, so a missing pair is skipped and
            // the same child is tried with the next number; the layout needs at least five
            // children.
            if (applyIconDrawables(getChildAt(applied), range.get(i))) {
                ++applied;
            }
            if (applied >= 5) {
                break;
            }
        }

        // The fallback backgrounds replace any drawables already applied to the first five
        // children.
        if (applied < 5) {
            // something's up. let's use fallbacks
            getChildAt(0).setBackgroundResource(R.drawable.search_loading_fallback_1);
            getChildAt(1).setBackgroundResource(R.drawable.search_loading_fallback_2);
            getChildAt(2).setBackgroundResource(R.drawable.search_loading_fallback_3);
            getChildAt(3).setBackgroundResource(R.drawable.search_loading_fallback_4);
            getChildAt(4).setBackgroundResource(R.drawable.search_loading_fallback_5);
        }
        selectedIndex = 0;
        getChildAt(0).setSelected(true);
    }

    private boolean applyIconDrawables(View child, int i) {
        // getIdentifier looks the drawable up by name in the com.path package and returns 0 when
        // it is absent.
        int iconResIdOn = getResources().getIdentifier(String.format(Locale.US, "search_searching_icon_on_%1$d", i), "drawable", "com.path");
        int iconResIdOff = getResources().getIdentifier(String.format(Locale.US, "search_searching_icon_off_%1$d", i), "drawable", "com.path");
        if (iconResIdOn <= 0 || iconResIdOff <= 0) {
            return false;
        }

        StateListDrawable drawable = new StateListDrawable();
        // The selected state shows the "on" icon; every other state falls through to the wildcard
        // "off" icon.
        drawable.addState(new int[] { android.R.attr.state_selected }, getResources().getDrawable(iconResIdOn));
        drawable.addState(StateSet.WILD_CARD, getResources().getDrawable(iconResIdOff));
        child.setBackgroundDrawable(drawable);
        // Each newly set child starts deselected, so only child 0 is selected after randomizing.
        child.setSelected(false);
        return true;
    }
}
