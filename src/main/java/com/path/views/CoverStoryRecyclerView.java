package com.path.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The strip of cover stories under the cover story player.
 */
public class CoverStoryRecyclerView extends RecyclerView {

    public CoverStoryRecyclerView(Context context) {
        super(context);
    }

    public CoverStoryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverStoryRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
