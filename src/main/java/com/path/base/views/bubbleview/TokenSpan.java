/*
 * A replacement span that pairs a drawn view with an arbitrary token object. The first tap clears
 * the editor's other selections and selects this view; a tap on an already selected view is passed
 * to the editor.
 */
package com.path.base.views.bubbleview;

import android.view.View;

public class TokenSpan extends TokenViewSpan {

    final TokenizedEditText editText2;

    private Object data;
    
    public TokenSpan(TokenizedEditText text, View view, Object token) {
        super(text, view);
        this.editText2 = text;
        this.data = token;
    }

    public Object getToken() {
        return data;
    }

    public void onTokenTapped() {
    	if (editText2.getText() == null) return;
        if(!view.isSelected()) {
        	editText2.clearSelections();
        	view.setSelected(true);
        } else {
        	editText2.onSelectedTokenClicked(this);
        }
    }
}
