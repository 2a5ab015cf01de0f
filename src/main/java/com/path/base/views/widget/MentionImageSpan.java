/*
 * An image span for mention chips. It scales the line's font metrics so the line height matches
 * the drawable's height, and it reports the drawable's right bound as its width.
 */
package com.path.base.views.widget;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class MentionImageSpan extends ImageSpan {
    public MentionImageSpan(Drawable b, String source) {
        super(b, source);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        final Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            // font height is the distance from ascent to descent
            float fontHeight = fmPaint.descent - fmPaint.ascent;
            // ratio between what we want (image height) and font metrics
            float ratio = 1.0f * rect.height() / fontHeight;
            // For example, ascent -30 and descent 10 give a font height of 40. An image 48 tall
            // gives a ratio of 1.2, so the new values are -36 and 12.
            float newAscent = fmPaint.ascent * ratio;
            float newDescent = fmPaint.descent * ratio;
            fm.ascent = Float.valueOf(newAscent).intValue();
            fm.descent = Float.valueOf(newDescent).intValue();
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // insertMention sets the bounds from the drawable's intrinsic size, so this is the chip's
        // width.
        return rect.right;
    }
}
