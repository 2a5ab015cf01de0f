/*
 * Builds four exact-size measure specs once, at construction, from the feed dimensions for thought
 * and media emotions. Each Int packs a pixel size with EXACTLY and can be passed straight to
 * View.measure, so the child is measured at that size whatever its content.
 */
package com.path.views

import android.content.Context
import android.view.View
import com.path.R
import com.path.base.App

class EmotionMeasureSpecs(context: Context) {
    val thoughtEmotionWidthSpec: Int
    val thoughtEmotionHeightSpec: Int
    val mediaEmotionWidthSpec: Int
    val mediaEmotionHeightSpec: Int

    init {
        val resources = context.getResources()
        thoughtEmotionWidthSpec = View.MeasureSpec.makeMeasureSpec(resources.getDimensionPixelSize(R.dimen.feed_thought_emotion_width),
                View.MeasureSpec.EXACTLY)
        thoughtEmotionHeightSpec = View.MeasureSpec.makeMeasureSpec(resources.getDimensionPixelSize(R.dimen.feed_thought_emotion_height),
                View.MeasureSpec.EXACTLY)
        // Unlike the thought specs, the media specs read their sizes from the App context's
        // resources, not from the context passed in.
        mediaEmotionWidthSpec = View.MeasureSpec.makeMeasureSpec(App.getContext().getResources()
                .getDimensionPixelSize(R.dimen.feed_media_emotion_width), View.MeasureSpec.EXACTLY)
        mediaEmotionHeightSpec = View.MeasureSpec.makeMeasureSpec(App.getContext().getResources()
                .getDimensionPixelSize(R.dimen.feed_media_emotion_height), View.MeasureSpec.EXACTLY)
    }
}
