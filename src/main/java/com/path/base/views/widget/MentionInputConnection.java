package com.path.base.views.widget;

import android.text.Editable;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * Makes a single backspace delete a whole mention image as one unit.
 */
class MentionInputConnection extends InputConnectionWrapper {
    final MentionableEditText editor;

    public MentionInputConnection(MentionableEditText editor, InputConnection target, boolean mutable) {
        super(target, mutable);
        this.editor = editor;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // Selection Handling
        int selectionStart = editor.getSelectionStart();
        int selectionEnd = editor.getSelectionEnd();
        // Applies only to one character deleted before a cursor with nothing selected.
        if (selectionStart == selectionEnd && beforeLength == 1 && afterLength == 0) {
            // If the cursor is behind a span then delete the whole span
            Editable e = editor.getEditableText();
            MentionImageSpan[] imgSpans = e.getSpans(selectionStart, selectionStart, MentionImageSpan.class);
            if (imgSpans != null && imgSpans.length > 0) {
                for (MentionImageSpan span : imgSpans) {
                    // Widens the delete to the full length of the span when the cursor sits at
                    // the end of the span.
                    if (e.getSpanEnd(span) == selectionStart) {
                        beforeLength = e.getSpanEnd(span) - e.getSpanStart(span);
                        break;
                    }
                }
            }
        }
        return super.deleteSurroundingText(beforeLength, afterLength);
    }
}
