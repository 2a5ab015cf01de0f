/*
 * Text view that narrows a wrap_content width to its widest laid-out line and recovers from an
 * IndexOutOfBoundsException thrown while measuring, setting gravity or setting text. After a
 * normal measure it finds the widest line and, if that line is narrower than the layout, measures
 * again with an AT_MOST width of that line plus the compound padding. Each recovery path swaps the
 * text for its plain String form, dropping spans, and tries the call once more.
 */
package com.path.base.views.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CacheableTextView extends TextView {

    public CacheableTextView(Context context) {
        super(context);
    }

    public CacheableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();

            Layout layout = getLayout();
            if (layout != null && layoutParams != null && layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT && layout.getLineCount() > 0) {
                // Rounding up keeps a fractional width whole: 119.4 px becomes 120 rather than
                // 119.
                int maxWidth = (int) Math.ceil(layout.getLineWidth(0));
                for (int lineNo = 1; lineNo < layout.getLineCount(); lineNo ++) {
                    maxWidth = Math.max(maxWidth, (int) Math.ceil(layout.getLineWidth(lineNo)));
                }
                // Lines of 80 and 120 px in a 200 px layout with 10 px padding (and compound
                // drawables) on each side remeasure with at most 140 px.
                if (maxWidth < layout.getWidth()) {
                    super.onMeasure(View.MeasureSpec.makeMeasureSpec(maxWidth + getCompoundPaddingLeft() + getCompoundPaddingRight(), View.MeasureSpec.AT_MOST), heightMeasureSpec);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // A second exception thrown here is not caught.
            prepareForLayout();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setGravity(int gravity) {
        try {
            super.setGravity(gravity);
        } catch (IndexOutOfBoundsException e) {
            prepareForLayout();
            super.setGravity(gravity);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        try {
            // The retry calls setText with a String, which TextView routes back into this override
            // with plain text.
            super.setText(text, type);
        } catch (IndexOutOfBoundsException e) {
            // retry with the plain text
            setText(text == null ? null : text.toString());
        }
    }


    /**
     * Shared by the measure and gravity handlers so that their retry runs on unstyled text.
     */
    private void prepareForLayout() {
        // replace the current text with its plain string form
        CharSequence text = getText();
        setText((text == null) ? null : text.toString());
    }
}
