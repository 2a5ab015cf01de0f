/*
 * Button that shows every text set through setText in upper case, using the default locale.
 */
package com.path.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.Locale;

public class CapitalizedButton extends Button {
    public CapitalizedButton(Context context) {
        super(context);
    }

    public CapitalizedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CapitalizedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // toString drops any styling spans; a null text is passed through unchanged.
        super.setText(text != null ? text.toString().toUpperCase(Locale.getDefault()) : text, type);
    }
}
