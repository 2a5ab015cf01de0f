package com.path.base.views.bubbleview;

import android.text.Editable;
import android.text.TextWatcher;

class TokenTextWatcher implements TextWatcher {

    final TokenizedEditText editText;

    TokenTextWatcher(TokenizedEditText text) {
        editText = text;
    }

    protected void removeToken(TokenSpan token, Editable text) {
        text.removeSpan(token);
    }
    
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Editable text = editText.getText();
        if (text == null) return;

		// Any edit drops the current token selection.
		editText.clearSelections();
		
        int end = start + count;

        //Remove any token that the changed text ends inside of
		for (TokenSpan token : text.getSpans(start - before, start - before + count, TokenSpan.class)) {
			if (text.getSpanStart(token) < end && end <= text.getSpanEnd(token)) {

				// Read before removeToken, because the span positions are gone once it is removed.
				int spanStart = text.getSpanStart(token);
				int spanEnd = text.getSpanEnd(token);
				
				removeToken(token, text);
				
				//If the character before the previous token end was a comma, remove it
				int i = spanEnd - 1;
				if (i >= 0 && text.charAt(i) == ',') {
					text.delete(i, i + 1);
				}
					
				//If the character where the token started was a comma, remove it
				i = spanStart;
				if (i >= 0 && text.charAt(i) == ',') {
					text.delete(i, i + 1);
				}
			}
		}
        // Completion is only checked when the edit grew the text, so deleting back to a comma
        // doesn't complete.
        if(before < count) {
            //Adding a comma completes a token
            if (text.length() > 0 && text.charAt(text.length() - 1) == ',') {
                editText.performCompletion();
            }
        }
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	@Override
	public void afterTextChanged(Editable s) {}
}
