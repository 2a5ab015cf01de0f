/*
 * Keeps the editor's tokenObjects list in step with TokenSpan objects added to or removed from its
 * text, unless the editor's ignoreSpanChanges flag is set. Each tracked add or remove also shifts
 * the number held by a single CountSpan, and every unignored removal is reported to the editor's
 * tokenListener.
 */
package com.path.base.views.bubbleview;

import android.text.Editable;
import android.text.SpanWatcher;
import android.text.Spannable;

class TokenSpanWatcher implements SpanWatcher {

    final TokenizedEditText editText;
	
	TokenSpanWatcher(TokenizedEditText text) {
		editText = text;
	}

    /**
     * Changes the count of the single count span in the text by the given offset.
     */
    private void adjustTokenText(int offset) {
        Editable text = editText.getText();
        if(text == null || editText.lastLayout == null) return;
        CountSpan[] spans = text.getSpans(0, text.length(), CountSpan.class);
        if (spans.length == 1) {
            final CountSpan token = spans[0];
            // The count change is posted to the view's message queue instead of being applied
            // inside the span callback. It happens only when exactly one CountSpan exists; with
            // zero or several, nothing changes.
            editText.post(() -> applyTokenDelta(text, token, offset));
        }
    }

    private static void applyTokenDelta(Editable editable, CountSpan token, int delta) {

        int start = editable.getSpanStart(token);
        int end = editable.getSpanEnd(token);
        int newLength = token.getCount() + delta;
        token.setCount(newLength);
        // Example: a count of 1 with a delta of -1 gives 0, so the count text and its span are
        // removed instead of being rewritten.
        if (token.getCount() > 0) {
            editable.replace(start, end, token.text);
        } else {
            editable.delete(start, end);
            editable.removeSpan(token);
        }
    }

	@Override
	public void onSpanAdded(Spannable text, Object what, int start, int end) {
		if (what instanceof TokenSpan) {
			if(!editText.ignoreSpanChanges) {
                TokenSpan token = (TokenSpan)what;
				editText.tokenObjects.add(token.getToken());
                adjustTokenText(1);
			}
		}
	}

	@Override
	public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
	}

	@Override
	public void onSpanRemoved(Spannable text, Object what, int start, int end) {
		if (what instanceof TokenSpan) {
			if(!editText.ignoreSpanChanges) {
                TokenSpan token = (TokenSpan)what;
				// Only a token still in the list lowers the count, so the same token removed twice
				// decrements once; the listener is told in both cases.
				if(editText.tokenObjects.contains(token.getToken())) {
					editText.tokenObjects.remove(token.getToken());
                    adjustTokenText(-1);
                }
                editText.tokenListener.onTokenRemoved(token.getToken());
            }
		}
	} 	
}
