package com.path.base.views.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows a recording's time as minutes and seconds, such as 0:29.
 */
public class TickerView extends TextView {
    public TickerView(Context context) {
        super(context);
    }

    public TickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the given time in seconds, rounded up to a whole second.
     */
    public void setElapsed(double seconds) {
        int whole = (int) Math.ceil(Math.max(0, seconds));
        setText(String.format(Locale.US, "%d:%02d", whole / 60, whole % 60));
    }
}
