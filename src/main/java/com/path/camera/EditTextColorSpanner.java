/*
 * Applies a picked color to the text being edited as ForegroundColorSpans. With no selection the
 * whole text gets the color. With a selection only that range does, and older colored spans are
 * cut back around it.
 */
package com.path.camera;

import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

class EditTextColorSpanner implements ColorSelectionListener {
    final CoverStoryCameraActivity activity;

    EditTextColorSpanner(CoverStoryCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorSelected(int color) {
        int start = activity.editingEditText.getSelectionStart();
        int end = activity.editingEditText.getSelectionEnd();

        Editable text = activity.editingEditText.getEditableText();
        if (start == end) {
            for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
                text.removeSpan(span);
            }

            setColorSpan(text, 0, text.length(), color);
            return;
        }

        // Each overlapping span is split around the selection. A red span over 2..10 with a
        // selection of 4..6 leaves red at 2..4 and 6..10, and 4..6 then gets the new color.
        for (ForegroundColorSpan span : text.getSpans(start, end, ForegroundColorSpan.class)) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            int spanColor = span.getForegroundColor();
            text.removeSpan(span);

            if (spanStart < start) {
                setColorSpan(text, spanStart, start, spanColor);
            }
            if (end < spanEnd) {
                setColorSpan(text, end, spanEnd, spanColor);
            }
        }
        setColorSpan(text, start, end, color);
    }

    private void setColorSpan(Editable editable, int start, int end, int color) {
        // A span starting at 0 also takes text typed before it; other spans do not. Every span
        // grows with text typed at its end.
        editable.setSpan(new ForegroundColorSpan(color), start, end, start == 0 ? Spanned.SPAN_INCLUSIVE_INCLUSIVE : Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }
}
