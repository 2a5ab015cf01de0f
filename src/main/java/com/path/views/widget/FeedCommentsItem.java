/*
 * A cacheable relative layout that counts the instances created in the process and logs the
 * running total at debug level from each constructor.
 */
package com.path.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import roboguice.util.Ln;

public class FeedCommentsItem extends CacheableRelativeLayout {
    /**
     * Shared by all instances and incremented once for each constructor call.
     */
    private static int instanceCount = 0;

    LayoutInflater inflater;

    public FeedCommentsItem(Context context) {
        super(context);
        instanceCount++;
        logInstanceCount();
    }

    public FeedCommentsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        instanceCount++;
        logInstanceCount();
    }

    public FeedCommentsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        instanceCount++;
        logInstanceCount();
    }

    private void logInstanceCount() {
        Ln.d("FeedCommentsItem: %s", instanceCount);
    }
}
