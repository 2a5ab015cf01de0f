package com.path.views.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.apmem.tools.layouts.FlowLayout;

/**
 * The flowing row of autocomplete terms under the feed search box. Terms leave with their hide
 * animation and take themselves out once it ends.
 */
public class AutoCompleteContainer extends FlowLayout {

    public AutoCompleteContainer(Context context) {
        super(context);
    }

    public AutoCompleteContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Takes out at once the terms still on their way out, so only the terms that stay are counted.
     */
    public void clear() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof SearchTermItem && ((SearchTermItem) child).isHiding()) {
                child.animate().cancel();
                removeViewAt(i);
            }
        }
    }

    /**
     * A term is animated out and removes itself; any other view is removed at once.
     */
    public void removeItem(View item) {
        if (item instanceof SearchTermItem) {
            ((SearchTermItem) item).hideWithAnimation();
        } else {
            removeView(item);
        }
    }
}
