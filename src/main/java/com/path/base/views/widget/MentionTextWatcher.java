/*
 * Drives the mention popover and URL preview of a MentionableEditText after every edit. It shares
 * editor.mentionStart and popoverShowing with the editor. Typing "@" records where a mention
 * starts and opens the popover, and a space or newline closes it. Text typed after the "@" filters
 * the popover.
 */
package com.path.base.views.widget;

import android.text.Editable;

import com.path.base.util.TextWatcherAdapter;

class MentionTextWatcher extends TextWatcherAdapter {
    final MentionableEditText editor;

    MentionTextWatcher(MentionableEditText editText) {
        this.editor = editText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Blank text hides a preview that is showing. Otherwise the editor is asked to preview any
        // URL, blank text included when no preview is shown.
        if (editable.toString().trim().length() == 0 && editor.urlPreviewLayer != null && editor.urlPreviewLayer.shown) {
            editor.urlPreviewLayer.hidePreview();
        } else {
            editor.maybePreviewUrl(editable);
        }

        int length = editable != null && editable.length() > 0 ? editable.length() : 0;
        // Empty text forgets any mention in progress and closes the popover.
        if (length == 0) {
            editor.mentionStart = -1;
            editor.hidePopover();
            return;
        }

        final int selectStart = editor.getSelectionStart();
        // With the cursor at 0, or past the end of the text, there is no character before it to
        // inspect.
        if (selectStart <= 0 || length < selectStart) {
            return;
        }

        // Only the single character just before the cursor is checked.
        int start = selectStart - 1;
        CharSequence currentSentence = editable.subSequence(start, selectStart);
        if (!editor.popoverShowing && "@".equals(currentSentence.toString())) {
            editor.mentionStart = start;
            editor.showPopover();
            return;
        } else if (editor.popoverShowing && ((" ").equals(currentSentence.toString()) || ("\n").equals(currentSentence.toString()))) {
            editor.mentionStart = -1;
            editor.hidePopover();
            return;
        }

        // Filters with the text from the "@" to the cursor. For example, "hi @an" with
        // mentionStart 3 and the cursor at 6 gives "@an", which filters on "an".
        if (editor.mentionStart >= 0 && selectStart <= editable.length() && editor.mentionStart < selectStart) {
            CharSequence searchString;
            try {
                searchString = editable.subSequence(editor.mentionStart, selectStart);
            } catch(Throwable e) {
                return;
            }

            if (searchString.length() == 0) {
                return;
            }

            if (editor.popoverShowing) {
                editor.refreshPopover();
                // A lone "@" passes a null filter. Otherwise every "@" is stripped from the search
                // text.
                if(!"@".equals(searchString.toString())) {
                    editor.popoverAdapter.filterSections(searchString.toString().replace("@", ""), editor.filterListener);
                } else {
                    editor.popoverAdapter.filterSections(null, editor.filterListener);
                }
            }
        }
    }
}
