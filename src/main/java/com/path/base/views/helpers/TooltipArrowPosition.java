/*
 * Holds which of six arrow backgrounds a tooltip uses and maps that index to a drawable resource.
 */
package com.path.base.views.helpers;

import com.path.R;

public class TooltipArrowPosition {
    private int arrowPosition = -1;

    /**
     * Indexed by arrow position 0 to 5; the order here defines what each position number means.
     */
    private int[] arrowResources = new int[]{
            R.drawable.tooltip_above_left,
            R.drawable.tooltip_above_right,
            R.drawable.tooltip_below_left,
            R.drawable.tooltip_below_right,
            R.drawable.tooltip_above_center,
            R.drawable.tooltip_below_right
    };

    TooltipArrowPosition() {}

    public void setArrowPosition(int arrowPosition) {
        // Any value outside 0 to 5 is stored as -1, the unset state.
        if(arrowPosition<0||arrowPosition>5) {
            this.arrowPosition = -1;
        } else {
            this.arrowPosition = arrowPosition;
        }
    }

    /**
     * Needs a position from 0 to 5; -1 has no entry in the table.
     */
    public int getArrowResource() {
        return arrowResources[arrowPosition];
    }

    public int getArrowPosition() {
        return arrowPosition;
    }
}
