/*
 * An image button with a checked state that drawables can style on. The flag flips on each click
 * unless click toggling is turned off; setChecked refreshes the drawable state only on a real
 * change, and onCreateDrawableState adds state_checked while checked.
 */
package com.path.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.path.common.util.Ln;

public class ImageToggleButton extends ImageButton {

    /**
     * Shared by all instances; merged into the drawable state while checked.
     */
    private static int[] CHECKED_STATE = {android.R.attr.state_checked};

    private boolean checked;

    private boolean toggleableOnClick = true;

    public ImageToggleButton(Context context) {
        super(context);
    }

    public ImageToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setToggleableOnClick(final boolean toggleableOnClick) {
        this.toggleableOnClick = toggleableOnClick;
    }

    public void toggle() {
        setChecked(!checked);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        Ln.d("sticker_toggle old value %s new value %s", this.checked, checked);
        // Refreshing only on a change avoids redundant drawable-state rebuilds.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean performClick() {
        if (toggleableOnClick) {
            // The state flips before super.performClick, so click listeners already see the new
            // value.
            toggle();
        }
        return super.performClick();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (checked) {
            // One extra slot is reserved so the checked state can be merged into the array.
            return mergeDrawableStates(super.onCreateDrawableState(extraSpace + 1), CHECKED_STATE);
        }
        return super.onCreateDrawableState(extraSpace);
    }
}
