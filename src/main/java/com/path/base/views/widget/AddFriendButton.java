/*
 * A button that switches between a text label and a disabled image. setEnabledState swaps the
 * label for the image and saves the text so it can be restored later. The setText override blocks
 * all text while the button is disabled. The button is measured only once, widened to a minimum
 * width, and the cached size is used to center the disabled image horizontally inside the padding.
 */
package com.path.base.views.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.path.base.R;

public class AddFriendButton extends BasicButton {
    private Drawable disabledImage;
    private boolean disabled;
    private int minWidth;

    /**
     * Set on the first onMeasure. Every later pass reuses it, so the size does not follow later
     * text or measure spec changes.
     */
    private InnerDimension measuredDimension = null;
    private CharSequence text = null;
    /**
     * Records whether the image bounds were computed from the cached size. setDisabledImage clears
     * it so the next disable computes them again.
     */
    private boolean boundsSet = false;

    public AddFriendButton(Context context) {
        super(context);
    }

    public AddFriendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddFriendButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLoadAttributes(AttributeSet attrs) {
        super.onLoadAttributes(attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AddFriendButton);
        try {
            if (typedArray.hasValue(0)) {
                disabledImage = typedArray.getDrawable(0);
            }
        }
        finally {
            typedArray.recycle();
        }
        minWidth = getResources().getDimensionPixelSize(R.dimen.add_friend_button_min_width);
        text = getResources().getString(R.string.invite_button_for_path_user);
    }

    public void setDisabledImage(Drawable disabledImage) {
        this.disabledImage = disabledImage;
        boundsSet = false;
    }

    public void setEnabledState(boolean enabled) {
        // Equal values mean the request differs from the current state: disabled false with
        // enabled false is a switch to disabled. Asking for the current state does nothing.
        if (disabled == enabled) {
            setEnabled(enabled);
            if (enabled) {
                setCompoundDrawables(null, null, null, null);
                // The flag must be cleared before setText, because the override ignores text while
                // disabled.
                disabled = !enabled;
                if (text != null) {
                    setText(text);
                }
            } else {
                text = getText();
                prepareDisabledImage();
                setCompoundDrawables(disabledImage, null, null, null);
                // This runs while the disabled flag is still false, so the label really is
                // cleared. The flag is set only afterwards.
                setText(null);
                disabled = !enabled;
            }
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (!disabled) {
            super.setText(text, type);
        }
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        if (measuredDimension == null) {
            super.onMeasure(wSpec, hSpec);
            int width = getMeasuredWidth();
            // Example: a measured width of 80 with a minimum of 120 gives 120.
            if (width < minWidth) {
                width = minWidth;
            }
            int height = getMeasuredHeight();
            measuredDimension = new InnerDimension(width, height);
            setMeasuredDimension(width, height);
            if (disabledImage != null) {
                centerDisabledImage();
            }
            invalidate();
        } else {
            setMeasuredDimension(measuredDimension.width, measuredDimension.height);
        }
    }

    private void prepareDisabledImage() {
        if (!boundsSet && disabledImage != null) {
            // Before the first measure, only intrinsic bounds are set and boundsSet stays false.
            // onMeasure centers the image once the size is known.
            if (measuredDimension == null) {
                disabledImage.setBounds(0, 0, disabledImage.getIntrinsicWidth(), disabledImage.getIntrinsicHeight());
            } else {
                centerDisabledImage();
            }
        }
    }

    private void centerDisabledImage() {
        int maxWidth = disabledImage.getIntrinsicWidth();
        int width = maxWidth;
        int maxHeight = disabledImage.getIntrinsicHeight();
        int height = maxHeight;
        int left = 0;
        int availableWidth = measuredDimension.width - getPaddingLeft() - getPaddingRight();
        int availableHeight = measuredDimension.height - getPaddingBottom() - getPaddingTop();
        // Example: a width of 120 with padding 10 on each side leaves 100. A 40-wide image gets
        // left 30 and spans 30 to 70, while a 140-wide image is clipped to 100 at left 0. The
        // height is clipped the same way, but the image always starts at top 0.
        if (width < availableWidth) {
            left = (availableWidth - width) / 2;
        } else {
            width = availableWidth;
        }
        if (height > availableHeight) {
            height = availableHeight;
        }
        disabledImage.setBounds(left, 0, left + width, height);
        boundsSet = true;
    }

    static class InnerDimension {
        int width;
        int height;

        InnerDimension(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
