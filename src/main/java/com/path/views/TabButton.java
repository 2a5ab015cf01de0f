/*
 * A focusable compound button that shows its top icon and text at full opacity when checked and at
 * half opacity when unchecked.
 */
package com.path.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class TabButton extends CompoundButton {

	public TabButton(Context context) {
		super(context);
		init();
	}

	public TabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TabButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Index 1 of the compound drawables is the top drawable.
		Drawable iconDrawable = this.getCompoundDrawables()[1];
		final int newAlpha = (checked ? 255 : 128);
		// White with the chosen alpha in the top byte, so unchecked text becomes 0x80FFFFFF.
		final int newColor = 0xFFFFFF | (newAlpha << 24);
		if (iconDrawable != null) {
			iconDrawable.setAlpha(newAlpha);
		}
		this.setTextColor(newColor);
	}

	private void init() {
		setFocusable(true);
	}

}
