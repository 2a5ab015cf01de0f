/*
 * Loads the margins and fixed child sizes for a moment media layout. Margins stay pixel counts,
 * and fixed sizes become EXACTLY MeasureSpecs once per construction. It reads the same progress,
 * play button and emotion resources as MomentMediaDimens, and adds the photo margin and the bottom
 * margins for the bubble and the media frame.
 */
package com.path.views.widget.fast.layout;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.path.R;
import com.path.base.util.BaseViewUtils;

class MomentMediaDimensBase {
    int emotionHeightSpec;
    int emotionWidthSpec;
    int downloadProgressSpec;
    int downloadProgressMargin;
    int playButtonSpec;
    int spec32;
    int photoMargin;
    int bubbleMarginBottom;
    int mediaFrameMarginBottom;

    public MomentMediaDimensBase(Context context) {
        Resources res = context.getResources();
        mediaFrameMarginBottom = res.getDimensionPixelSize(R.dimen.media_frame_margin_bottom);
        bubbleMarginBottom = res.getDimensionPixelSize(R.dimen.bubble_margin_bottom);
        photoMargin = res.getDimensionPixelSize(R.dimen.feed_photo_margin);

        // Each EXACTLY spec makes a child measured with it take exactly the resource size.
        downloadProgressSpec = View.MeasureSpec.makeMeasureSpec(res.getDimensionPixelSize(R.dimen.feed_download_progress_height), View.MeasureSpec.EXACTLY);
        downloadProgressMargin = res.getDimensionPixelSize(R.dimen.feed_download_progress_margin);
        playButtonSpec = View.MeasureSpec.makeMeasureSpec(res.getDimensionPixelSize(R.dimen.feed_play_button_size), View.MeasureSpec.EXACTLY);
        emotionWidthSpec = View.MeasureSpec.makeMeasureSpec(res.getDimensionPixelSize(R.dimen.feed_media_emotion_width), View.MeasureSpec.EXACTLY);
        emotionHeightSpec = View.MeasureSpec.makeMeasureSpec(res.getDimensionPixelSize(R.dimen.feed_media_emotion_height), View.MeasureSpec.EXACTLY);

        // spec32 is the only size not read from resources; it is built from a fixed 32 dp value
        // through BaseViewUtils.dpToPx.
        spec32 = View.MeasureSpec.makeMeasureSpec(BaseViewUtils.dpToPx(32.0f), View.MeasureSpec.EXACTLY);
    }
}
