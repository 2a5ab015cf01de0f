/*
 * Reads the comment row's margins from resources and turns the photo's fixed size and the usable
 * text width into measure specs, built fresh on each measure and layout pass.
 */
package com.path.views.widget.fast

import android.content.Context
import android.view.View
import com.path.R

internal class CommentLayoutSpec(context: Context, profilePhoto: View, usableWidth: Int) {
    val topMargin: Int
    private val photoGap: Int
    val photoWidthSpec: Int
    val photoHeightSpec: Int
    val textWidthSpec: Int

    init {
        val resources = context.resources
        topMargin = resources.getDimensionPixelSize(R.dimen.feed_comment_photo_top_margin)
        photoGap = resources.getDimensionPixelSize(R.dimen.feed_comment_gap_after_photo)
        photoWidthSpec = View.MeasureSpec.makeMeasureSpec(profilePhoto.layoutParams.width, View.MeasureSpec.EXACTLY)
        photoHeightSpec = View.MeasureSpec.makeMeasureSpec(profilePhoto.layoutParams.height, View.MeasureSpec.EXACTLY)
        // AT_MOST lets text wrap narrower than the usable width; onLayout passes -1 and reads only
        // topMargin, so these specs matter only when built from onMeasure.
        textWidthSpec = View.MeasureSpec.makeMeasureSpec(usableWidth, View.MeasureSpec.AT_MOST)
    }
}
