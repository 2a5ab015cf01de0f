/*
 * Watches the editing text's selection and passes each new cursor start position to
 * updateTextColor. Added and removed spans are ignored.
 */
package com.path.camera;

import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;

class SelectionSpanWatcher implements SpanWatcher {
    final VideoPreviewLayout owner;

    SelectionSpanWatcher(VideoPreviewLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onSpanAdded(Spannable text, Object what, int start, int end) {}

    @Override
    public void onSpanRemoved(Spannable text, Object what, int start, int end) {}

    @Override
    public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
        // Only the selection start counts; a change to the end alone triggers no update.
        if (what == Selection.SELECTION_START) {
            owner.activity.updateTextColor(text, nstart);
        }
    }
}
