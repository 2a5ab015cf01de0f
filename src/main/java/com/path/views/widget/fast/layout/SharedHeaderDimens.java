/*
 * Reads the shared partial header's left margin, media left margin and dot top margin as final
 * pixel counts. It also derives dotOffset, the centre of a dot canvas placed dotMarginTop below a
 * top edge.
 */
package com.path.views.widget.fast.layout;

import android.content.Context;
import android.content.res.Resources;

import com.path.R;

class SharedHeaderDimens {
    final int headerLeftMargin;
    final int dotOffset;
    final int dotMarginTop;
    final int mediaLeftMargin;

    SharedHeaderDimens(Context context) {
        Resources res = context.getResources();
        headerLeftMargin = res.getDimensionPixelSize(R.dimen.feed_shared_partial_header_left_margin);
        int diameter = res.getDimensionPixelSize(R.dimen.feed_dot_canvas_size);
        int marginTop = res.getDimensionPixelSize(R.dimen.feed_dot_margin_top);
        // Integer division drops half a pixel: a 13 px diameter with a 6 px margin gives 6 + 6 =
        // 12.
        dotOffset = diameter / 2 + marginTop;
        dotMarginTop = marginTop;
        mediaLeftMargin = res.getDimensionPixelSize(R.dimen.feed_shared_partial_media_left_margin);
    }
}
