/*
 * Applies a suggestions response to the fragment. It sets the caption text, the bottom padding
 * that the item decoration reads as position, and the suggestion bucket and source that later page
 * requests send. It refreshes the opened moment when it matches, and appends the recommended
 * moments to the adapter.
 */
package com.path.base.activities

import android.graphics.Rect

import com.path.common.util.CommonsViewUtils
import com.path.model.MomentModel
import com.path.server.path.response2.MomentSuggestionsResponse

import io.reactivex.functions.Consumer

internal class SuggestionsConsumer(private val fragment: VideoRecommendFragment, private val momentId: String) : Consumer<MomentSuggestionsResponse> {
    override fun accept(response: MomentSuggestionsResponse?) {
        // A response without recommended moments changes nothing, so the earlier caption and
        // padding stay.
        if (response != null
            && response.recommends != null
            && response.recommends.moments != null
            && !response.recommends.moments.isEmpty()
        ) {
            fragment.captionText = response.recommends.title
            // Extra bottom space reserved for the title text drawn by the item decoration
            val padding = with(response.recommends.title) {
                if (isNullOrEmpty()) 0 else with(Rect()) {
                    fragment.titlePaint.getTextBounds(response.recommends.title, 0, response.recommends.title.length, this)
                    height() + CommonsViewUtils.dpToPx(22.5F)
                }
            }

            fragment.position = padding
            fragment.suggestionBucket = response.recommends.suggestionBucket
            fragment.suggestionSource = response.recommends.source

            // Only the first returned moment is checked, and only when its id equals the one this
            // consumer was built for.
            if (response.moments != null && response.moments.size > 0 && response.moments[0].id == momentId) {
                fragment.moment = response.moments[0]
                fragment.adapter.updateMoment(response.moments[0])
                MomentModel.getInstance().update(response.moments[0])
            }

            fragment.adapter.addMoments(response.recommends.moments)
        }
    }

}
