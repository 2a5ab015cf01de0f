/*
 * A BasicButton that can switch to an image-only "disabled" look. The current text is stashed and
 * suppressed, and disabledImage is shown as the left compound drawable; switching back restores
 * the text. setSelectable toggles enabled while doing this, and setSelectableStyleOnly toggles
 * selected instead. The first measurement is cached with a minimum width, so the button keeps its
 * size when its text disappears. The image is then sized and centered inside that cached box.
 */
package com.path.base.views.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.path.R;
import com.path.Styleables;

public class SelectableButton extends BasicButton {
    private Drawable disabledImage;
    /**
     * While true, the setText override drops every text change. It also records which look is
     * currently applied.
     */
    private boolean textSuppressed;
    private int minWidth;
    /**
     * Once set, every later measure reuses it whatever the specs are; clearCachedSize forces a
     * fresh measure.
     */
    private IntPair cachedSize = null;
    /**
     * Starts as a resource string and is replaced by the current label each time the image look is
     * applied.
     */
    private CharSequence normalText = null;
    /**
     * Lets bounds be computed once per image. setDisabledImage resets it so a new image gets fresh
     * bounds.
     */
    private boolean drawableBoundsSet = false;

    public SelectableButton(Context context) {
        super(context);
    }
    public SelectableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SelectableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLoadAttributes(AttributeSet attrs) {
        super.onLoadAttributes(attrs);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, Styleables.SelectableButton);
        try {
            if (typedArray.hasValue(0)) {
                this.disabledImage = typedArray.getDrawable(0);
            }
        } finally {
            typedArray.recycle();
        }

        minWidth = getResources().getDimensionPixelSize(R.dimen.add_friend_button_min_width);
        normalText = getResources().getString(R.string.invite_button_for_path_user);
    }

    public void setDisabledImage(Drawable d) {
        this.disabledImage = d;
        drawableBoundsSet = false;
    }

    public void setSelectable(boolean isEnabled) {
        // Returns early when already in the requested state, so calling twice does not overwrite
        // normalText with the empty label.
        if (textSuppressed == !isEnabled) return; // it's already  in this state


        setEnabled(isEnabled);

        if (isEnabled) {
            setCompoundDrawables(null, null, null, null);
            // The flag is cleared before setText, otherwise the override would swallow the
            // restored label.
            this.textSuppressed = !isEnabled;
            if (normalText != null)
                setText(normalText);
        } else {
            normalText = getText();
            applyDrawableBounds();
            setCompoundDrawables(disabledImage, null, null, null);
            // This still goes through because textSuppressed is set only on the next line.
            setText(null);
            this.textSuppressed = !isEnabled;
        }
    }

    public void setSelectableStyleOnly(boolean isEnabled) {
        if (textSuppressed == !isEnabled) return; // it's already  in this state


        // Selected is the inverse of isEnabled, and the enabled state is left untouched.
        setSelected(!isEnabled);

        if (isEnabled) {
            setCompoundDrawables(null, null, null, null);
            this.textSuppressed = !isEnabled;
            if (normalText != null)
                setText(normalText);
        } else {
            normalText = getText();
            applyDrawableBounds();
            setCompoundDrawables(disabledImage, null, null, null);
            setText(null);
            this.textSuppressed = !isEnabled;
        }
    }


    public void clearCachedSize() {
        this.cachedSize = null;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // TextView's one-argument setText passes through this overload, so every text change is
        // filtered here.
        if (!textSuppressed) {
            super.setText(text, type);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the first pass measures. The result is widened to minWidth, so a 80-pixel button
        // with a 120-pixel minimum becomes 120.
        if (cachedSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int measuredWidth = getMeasuredWidth();
            if (measuredWidth < minWidth) {
                measuredWidth = minWidth;
            }

            int measuredHeight = getMeasuredHeight();

            cachedSize = new IntPair(measuredWidth, measuredHeight);
            setMeasuredDimension(measuredWidth, measuredHeight);
            if (disabledImage != null) {
                // Bounds can be computed only once the cached size exists.
                computeDrawableBounds();
            }
            invalidate();
        } else {
            setMeasuredDimension(cachedSize.first, cachedSize.second);
        }
    }


    private void applyDrawableBounds() {
        if ((!drawableBoundsSet) && (disabledImage != null)) {
            // Before the first measure there is no box to fit into, so the intrinsic size is used.
            if (cachedSize == null) {
                disabledImage.setBounds(0, 0, disabledImage.getIntrinsicWidth(), disabledImage.getIntrinsicHeight());
            } else {
                computeDrawableBounds();
            }
        }
    }

    private void computeDrawableBounds() {
        int disabledImageWidth = disabledImage.getIntrinsicWidth();
        int disabledImageHeight = disabledImage.getIntrinsicHeight();
        // With a 200x60 cached size and 10 pixels of padding on each side, the box is 180x40. A
        // 100x50 image then stays 100 wide with offset 40 and is cut to 40 high, giving bounds
        // (40,0,140,40).
        int maxWidth = cachedSize.first - getPaddingLeft() - getPaddingRight();
        int maxHeight = cachedSize.second - getPaddingBottom() - getPaddingTop();

        int actualWidth;
        int offset;
        if (disabledImageWidth < maxWidth) {
            actualWidth = disabledImageWidth;
            offset = (maxWidth - disabledImageWidth) / 2;
        } else {
            actualWidth = maxWidth;
            offset = 0;
        }

        int actualHeight;
        if (disabledImageHeight > maxHeight) {
            actualHeight = maxHeight;
        } else {
            actualHeight = disabledImageHeight;
        }


        disabledImage.setBounds(offset, 0, offset + actualWidth, actualHeight);
        drawableBoundsSet = true;
    }
}
