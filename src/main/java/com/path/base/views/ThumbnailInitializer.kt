/*
 * Lazy factory that finds the thumbnail view and sets its width to a fixed share of the screen
 * width.
 */
package com.path.base.views

import com.path.R
import com.path.views.RatioImageView

internal class ThumbnailInitializer(private val owner: ExploreGrid1ItemView) : (() -> RatioImageView) {

    override fun invoke(): RatioImageView {
        // The !! throws if the layout has no thumbnail_view.
        return owner.findViewById<RatioImageView>(R.id.thumbnail_view)!!.apply {
            // On a screen 1080 pixels wide, 1080 × 0.42666668 ≈ 460.8, which rounds to a width of
            // 461.
            layoutParams.width = Math.round(owner.resources.displayMetrics.widthPixels * .42666668f)
        }
    }

}
