/*
 * An image button with a checked flag that drawables see as android's state_checked, so a selector
 * can show a different image while it is checked. By default a click flips the flag before normal
 * click handling runs; setToggleableOnClick(false) makes clicks leave the flag alone.
 */
package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.path.common.util.Logger;

public class ImageToggleButton extends ImageButton {
    private static int [] checkedStateSet = new int[] {android.R.attr.state_checked};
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

    public void setToggleableOnClick(boolean toggleableOnClick) {
        this.toggleableOnClick = toggleableOnClick;
    }

    public void toggle() {
        setChecked(!checked);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        Logger.debug("sticker_toggle old value %s new value %s", this.checked, checked);
        // Only a real change refreshes the drawable state; setting the same value just logs.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean performClick() {
        if (toggleableOnClick) {
            // Toggled before super.performClick, so click listeners already see the new state.
            toggle();
        }
        return super.performClick();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (checked) {
            // Requests one extra slot so that merging state_checked into the array has room.
            return mergeDrawableStates(super.onCreateDrawableState(extraSpace + 1), checkedStateSet);
        }
        return super.onCreateDrawableState(extraSpace);
    }
}
