/*
 * Loads the sizes a moment media layout uses to measure and place its parts. Fixed child sizes
 * become EXACTLY MeasureSpecs once, at construction. The three offsets start at zero in plain
 * mutable fields, so any other value must be written after construction. The progress, play button
 * and emotion specs come from the same resources that MomentMediaDimensBase and
 * MomentMediaDimensWide read.
 */
package com.path.views.widget.fast.layout;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.path.R;
import com.path.common.util.CommonsViewUtils;

class MomentMediaDimens {
    int emotionHeightSpec;
    int fixed32Spec;
    int emotionWidthSpec;
    int downloadProgressSpec;
    int downloadProgressMargin;
    int playButtonSpec;
    int startOffset;
    int endOffset;
    int bottomOffset;
    int rowSpacing;
    int hiddenRowSpacing;

    public MomentMediaDimens(Context context) {
        Resources res = context.getResources();
        startOffset = 0;
        endOffset = 0;
        bottomOffset = 0;

        // Space above each row under the media, and the smaller space a hidden row leaves.
        rowSpacing = res.getDimensionPixelSize(R.dimen.moment_row_spacing);
        hiddenRowSpacing = res.getDimensionPixelSize(R.dimen.moment_line_spacing);

        downloadProgressSpec = View.MeasureSpec.makeMeasureSpec(res.getDimensionPixelSize(R.dimen.feed_download_progress_height), View.MeasureSpec.EXACTLY);
        // Unlike the specs around it, downloadProgressMargin is a plain pixel count.
        downloadProgressMargin = res.getDimensionPixelSize(R.dimen.feed_download_progress_margin);
        playButtonSpec = View.MeasureSpec.makeMeasureSpec(res.getDimensionPixelSize(R.dimen.feed_play_button_size), View.MeasureSpec.EXACTLY);
        emotionWidthSpec = View.MeasureSpec.makeMeasureSpec(res.getDimensionPixelSize(R.dimen.feed_media_emotion_width), View.MeasureSpec.EXACTLY);
        emotionHeightSpec = View.MeasureSpec.makeMeasureSpec(res.getDimensionPixelSize(R.dimen.feed_media_emotion_height), View.MeasureSpec.EXACTLY);

        // This is the only size not read from resources: a fixed 32 dp value goes through
        // CommonsViewUtils.dpToPx, so resource qualifiers never change it.
        fixed32Spec = View.MeasureSpec.makeMeasureSpec(CommonsViewUtils.dpToPx(32.0f), View.MeasureSpec.EXACTLY);
    }
}
