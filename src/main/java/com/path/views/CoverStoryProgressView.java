package com.path.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner the cover story player shows while it loads the stories.
 */
public class CoverStoryProgressView extends ProgressBar {

    public CoverStoryProgressView(Context context) {
        super(context);
    }

    public CoverStoryProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverStoryProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
