/*
 * Picks the largest text size, starting from 24 dp and stepping down one pixel, at which the whole
 * text fits between the paddings, and applies it on every measure pass.
 */
package com.path.camera;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.path.common.util.CommonsViewUtils;

public class FilterNameView extends TextView {

    /**
     * Scratch paint copied from the view's paint, so sizes can be tried without changing the view.
     */
    private TextPaint textPaint = new TextPaint();

    public FilterNameView(Context context) {
        super(context);
    }

    public FilterNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        CharSequence text = this.getText();
        textPaint.set(this.getPaint());

        float textSize = CommonsViewUtils.dpToPx(24.0F);
        int width = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();

        // Shrink the text one pixel at a time until it fits the available width.
        while (true) {
            textPaint.setTextSize(textSize--);

            float measured = textPaint.measureText(text, 0, text.length());
            // The paint keeps the last size tried, and that size is applied below; the counter
            // check ends the loop for text that never fits.
            if (width >= measured || textSize <= 0) {
                break;
            }
        }

        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textPaint.getTextSize());
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        // Each text change asks for a new measure pass, which reruns the fitting.
        requestLayout();
    }
}
