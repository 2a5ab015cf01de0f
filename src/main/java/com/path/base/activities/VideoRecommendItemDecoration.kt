/*
 * Spaces the recycler items and draws the recommendation caption below the first item. The two
 * moment item views add fragment.position to their bottom offset, which leaves room for the
 * caption. That value is the caption height set when suggestions arrive. Other views get small
 * side and top insets instead. On draw, the first child decides where the caption goes. An
 * opened-moment first child also resumes paused inline playback, once.
 */
package com.path.base.activities

import android.graphics.Canvas
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

import com.path.base.views.OpenMomentItemView
import com.path.base.views.YoutubeMomentItemView
import com.path.common.util.CommonsViewUtils

class VideoRecommendItemDecoration(private val fragment: VideoRecommendFragment) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        when (view) {
            is OpenMomentItemView -> outRect?.set(
                CommonsViewUtils.dpToPx(1f),
                0,
                CommonsViewUtils.dpToPx(1f),
                CommonsViewUtils.dpToPx(0f) + fragment.position
            )
            is YoutubeMomentItemView -> outRect?.set(
                CommonsViewUtils.dpToPx(6f),
                0,
                CommonsViewUtils.dpToPx(6f),
                CommonsViewUtils.dpToPx(8f) + fragment.position
            )
            else -> outRect?.set(
                CommonsViewUtils.dpToPx(6f),
                CommonsViewUtils.dpToPx(5f),
                CommonsViewUtils.dpToPx(6f),
                0
            )
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Only child 0 is checked, so the caption is drawn only while a moment view is the first
        // attached child.
        val view = (parent?.getChildAt(0))
        when (view) {
            is OpenMomentItemView -> {
                val top = (view.bottom + CommonsViewUtils.dpToPxFloat(15F))
                drawTitle(c, top)
                if (fragment.paused) {
                    // The flag is cleared before playback starts, so later draw passes do not
                    // start it again.
                    fragment.paused = false
                    fragment.inlineExoPlayer.startPlayback(parent!!.getChildViewHolder(view) as VideoViewHolder)
                }
            }
            is YoutubeMomentItemView -> {
                val top = (view.bottom + CommonsViewUtils.dpToPxFloat(23F))
                drawTitle(c, top)
            }
        }
    }

    private fun drawTitle(c: Canvas?, top: Float) {
        val text = fragment.captionText
        if (text == null || text.isEmpty() || c == null) return

        // The saved state is restored after drawing, so the translate does not shift other drawing
        // on this canvas.
        val count = c.save()

        c.translate(CommonsViewUtils.dpToPxFloat(13F), top)
        c.drawText(
            text,
            0F,
            -fragment.titlePaint.fontMetrics.ascent - fragment.titlePaint.fontMetrics.descent,
            fragment.titlePaint
        )

        c.restoreToCount(count)
    }
}
