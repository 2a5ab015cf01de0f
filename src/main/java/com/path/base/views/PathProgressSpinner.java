package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The app's indeterminate progress spinner.
 */
public class PathProgressSpinner extends ProgressBar {
    public PathProgressSpinner(Context context) {
        this(context, null);
    }

    public PathProgressSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public PathProgressSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setIndeterminate(true);
    }
}
