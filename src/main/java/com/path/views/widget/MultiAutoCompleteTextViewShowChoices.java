/*
 * Makes a multi-token autocomplete field open its suggestion drop-down when clicked and whenever
 * it gains focus while its adapter holds at least one item; both constructors install the click
 * listener, and focus changes reach the superclass first.
 */
package com.path.views.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;

public class MultiAutoCompleteTextViewShowChoices extends MultiAutoCompleteTextView {

	public MultiAutoCompleteTextViewShowChoices(Context context) {
		super(context);
		setupShowDropDownOnClick();
	}
	
	public MultiAutoCompleteTextViewShowChoices(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		setupShowDropDownOnClick();
	}
	
	private void setupShowDropDownOnClick() {
	    this.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	            showDropDown();
	        }
	    });
	}

	@Override
	public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
	    super.onFocusChanged(focused, direction, previouslyFocusedRect);
	    // With no adapter or an empty one, gaining focus leaves the drop-down closed.
	    if (focused && this.getAdapter() != null && !this.getAdapter().isEmpty()) {
	        showDropDown();
	    }
	}

	@Override
	public void showDropDown() {
	    super.showDropDown();
	}	

}
