/*
 * Reads final pixel counts for the shared partial header's left margin, media left margin and dot
 * top margin. dotOffset is half the dot canvas diameter plus the dot top margin.
 */
package com.path.views.widget.fast.layout;

import android.content.Context;
import android.content.res.Resources;

import com.path.R;

class SharedHeaderDimensAlt {
    final int headerLeftMargin;
    final int dotOffset;
    final int dotMarginTop;
    final int mediaLeftMargin;

    SharedHeaderDimensAlt(Context context) {
        Resources res = context.getResources();
        headerLeftMargin = res.getDimensionPixelSize(R.dimen.feed_shared_partial_header_left_margin);
        int diameter = res.getDimensionPixelSize(R.dimen.feed_dot_canvas_size);
        int marginTop = res.getDimensionPixelSize(R.dimen.feed_dot_margin_top);
        // Odd diameters round down: a 15 px canvas with a 4 px margin gives 7 + 4 = 11.
        dotOffset = diameter / 2 + marginTop;
        dotMarginTop = marginTop;
        mediaLeftMargin = res.getDimensionPixelSize(R.dimen.feed_shared_partial_media_left_margin);
    }
}
