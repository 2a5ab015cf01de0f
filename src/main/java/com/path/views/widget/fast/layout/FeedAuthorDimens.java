/*
 * Reads the feed author block's sizes from resources once per Context and keeps them in fields
 * that layout code in this package reads directly. Fixed child sizes are stored as EXACTLY
 * MeasureSpecs, so callers hand them to measure without encoding them again. Margins and the
 * minimum height stay plain pixel counts.
 */
package com.path.views.widget.fast.layout;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.path.R;

public class FeedAuthorDimens {
    /**
     * Holds an encoded MeasureSpec, not a pixel count; get the size back with
     * View.MeasureSpec.getSize.
     */
    int authorWidthSpec;
    int dotCanvasSpec;
    int authorTopMargin, authorLeftMargin;
    /**
     * Only the two timehop margins are final; any code in the package can reassign the other
     * fields after construction.
     */
    final int timehopMarginLeft, timehopMarginTop;
    int minHeight;
    int attributionWidthSpec;
    int authorHeightSpec;

    FeedAuthorDimens(Context context) {
        Resources res = context.getResources();

        authorTopMargin = res.getDimensionPixelSize(R.dimen.feed_author_top_margin);
        authorLeftMargin = res.getDimensionPixelSize(R.dimen.feed_author_left_margin);

        timehopMarginLeft = res.getDimensionPixelSize(R.dimen.timehop_margin_left);
        timehopMarginTop = res.getDimensionPixelSize(R.dimen.timehop_margin_top);

        authorWidthSpec = View.MeasureSpec.makeMeasureSpec(res.getDimensionPixelSize(R.dimen.feed_author_width), View.MeasureSpec.EXACTLY);
        authorHeightSpec = View.MeasureSpec.makeMeasureSpec(res.getDimensionPixelSize(R.dimen.feed_author_height), View.MeasureSpec.EXACTLY);

        minHeight = res.getDimensionPixelSize(R.dimen.feed_min_height);
        dotCanvasSpec = View.MeasureSpec.makeMeasureSpec(res.getDimensionPixelSize(R.dimen.feed_dot_canvas_size), View.MeasureSpec.EXACTLY);

        // AT_MOST mode uses the resource width as an upper bound, so a child measured with
        // this spec is never wider than that value.
        attributionWidthSpec = View.MeasureSpec.makeMeasureSpec(res.getDimensionPixelSize(R.dimen.feed_max_attribution_width), View.MeasureSpec.AT_MOST);
    }
}
