/*
 * Collects final sizes for a shared partial layout. Button height, media size and emotion button
 * size are EXACTLY MeasureSpecs; margins and offsets are plain pixel counts. The ContextType
 * argument only chooses which resource supplies the header's right margin, and dotOffset locates a
 * dot's centre below its top margin.
 */
package com.path.views.widget.fast.layout;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.path.R;

class SharedPartialDimens {
    final int headerLeftMargin;
    final int headerRightMargin;
    final int bubbleMarginBottom;
    final int noCommentBottomMargin;
    final int dotOffset;
    final int dotMarginTop;
    final int buttonHeightSpec;
    final int mediaWidthSpec;
    final int mediaHeightSpec;
    final int mediaTopMargin;
    final int mediaLeftMargin;
    final int emotionButtonWidthSpec;
    final int emotionButtonHeightSpec;

    SharedPartialDimens(Context context, CustomViewGroupLayout.ContextType type) {
        Resources res = context.getResources();

        // These five EXACTLY specs make any child measured with them take exactly the resource
        // size, whatever the parent offers.
        buttonHeightSpec = View.MeasureSpec.makeMeasureSpec(res.getDimensionPixelSize(R.dimen.feed_shared_partial_button_height), View.MeasureSpec.EXACTLY);
        mediaWidthSpec = View.MeasureSpec.makeMeasureSpec(res.getDimensionPixelSize(R.dimen.feed_shared_partial_media_width), View.MeasureSpec.EXACTLY);
        mediaHeightSpec = View.MeasureSpec.makeMeasureSpec(res.getDimensionPixelSize(R.dimen.feed_shared_partial_media_height), View.MeasureSpec.EXACTLY);

        emotionButtonWidthSpec = View.MeasureSpec.makeMeasureSpec(res.getDimensionPixelSize(R.dimen.feed_shared_emotion_button_width), View.MeasureSpec.EXACTLY);
        emotionButtonHeightSpec = View.MeasureSpec.makeMeasureSpec(res.getDimensionPixelSize(R.dimen.feed_shared_emotion_button_height), View.MeasureSpec.EXACTLY);

        headerLeftMargin = res.getDimensionPixelSize(R.dimen.feed_shared_partial_header_left_margin);
        int headerRightWithoutEmotion;
        // FEED reads the header right margin resource. Every other ContextType, and a null type
        // (the comparison is then false), reads the without-emotion margin.
        if(type == CustomViewGroupLayout.ContextType.FEED) {
            headerRightWithoutEmotion = res.getDimensionPixelSize(R.dimen.feed_shared_partial_header_right_margin);
        } else {
            headerRightWithoutEmotion = res.getDimensionPixelSize(R.dimen.feed_shared_partial_header_right_without_emotion);
        }
        // The local variable lets the final field be assigned exactly once after the branch.
        headerRightMargin = headerRightWithoutEmotion;
        bubbleMarginBottom = res.getDimensionPixelSize(R.dimen.bubble_margin_bottom);
        noCommentBottomMargin = res.getDimensionPixelSize(R.dimen.feed_shared_partial_no_comment_bottom_margin);
        int diameter = res.getDimensionPixelSize(R.dimen.feed_dot_canvas_size);
        int marginTop = res.getDimensionPixelSize(R.dimen.feed_dot_margin_top);
        // The dot centre sits half the diameter below the top margin: a 20 px canvas and an 8 px
        // margin give a dotOffset of 18. An odd diameter drops half a pixel.
        dotOffset = diameter / 2 + marginTop;
        dotMarginTop = marginTop;
        mediaTopMargin = res.getDimensionPixelSize(R.dimen.feed_shared_partial_media_top_margin);
        mediaLeftMargin = res.getDimensionPixelSize(R.dimen.feed_shared_partial_media_left_margin);
    }
}
