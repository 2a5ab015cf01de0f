/*
 * Loads the sizes for a wide moment media layout, keeping margins as pixel counts and turning
 * fixed child sizes into EXACTLY MeasureSpecs once per construction. It combines the photo margin
 * and photo padding into one offset, and adds a second fixed-size spec beside the shared progress,
 * play button and emotion specs.
 */
package com.path.views.widget.fast.layout;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.path.R;
import com.path.common.util.CommonsViewUtils;

class MomentMediaDimensWide {
    int photoOffset;
    int mediaFrameMarginBottom;
    int emotionHeightSpec;
    int emotionWidthSpec;
    int downloadProgressSpec;
    int downloadProgressMargin;
    int playButtonSpec;
    int spec32;
    int spec50;
    int bubbleMarginBottom;

    public MomentMediaDimensWide(Context context) {
        Resources res = context.getResources();
        mediaFrameMarginBottom = res.getDimensionPixelSize(R.dimen.media_frame_margin_bottom);
        bubbleMarginBottom = res.getDimensionPixelSize(R.dimen.bubble_margin_bottom);
        // The margin and padding are summed into one pixel count: a 10 px margin and 4 px padding
        // give a photoOffset of 14.
        photoOffset = res.getDimensionPixelSize(R.dimen.feed_photo_margin) + res.getDimensionPixelSize(R.dimen.feed_photo_padding);

        downloadProgressSpec = View.MeasureSpec.makeMeasureSpec(res.getDimensionPixelSize(R.dimen.feed_download_progress_height), View.MeasureSpec.EXACTLY);
        downloadProgressMargin = res.getDimensionPixelSize(R.dimen.feed_download_progress_margin);
        playButtonSpec = View.MeasureSpec.makeMeasureSpec(res.getDimensionPixelSize(R.dimen.feed_play_button_size), View.MeasureSpec.EXACTLY);
        emotionWidthSpec = View.MeasureSpec.makeMeasureSpec(res.getDimensionPixelSize(R.dimen.feed_media_emotion_width), View.MeasureSpec.EXACTLY);
        emotionHeightSpec = View.MeasureSpec.makeMeasureSpec(res.getDimensionPixelSize(R.dimen.feed_media_emotion_height), View.MeasureSpec.EXACTLY);

        // spec32 and spec50 are the only sizes not read from resources; each comes from a fixed dp
        // value through CommonsViewUtils.dpToPx.
        spec32 = View.MeasureSpec.makeMeasureSpec(CommonsViewUtils.dpToPx(32.0f), View.MeasureSpec.EXACTLY);
        spec50 = View.MeasureSpec.makeMeasureSpec(CommonsViewUtils.dpToPx(50.0f), View.MeasureSpec.EXACTLY);
    }
}
