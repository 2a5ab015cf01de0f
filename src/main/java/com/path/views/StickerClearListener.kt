/*
 * Draw listener that, when onDraw fires, sets the background resource of the thought layout's
 * sticker view to 0, clearing it.
 */
package com.path.views

import android.widget.ImageView
import com.path.base.pools.HttpImageListenerPool

internal class StickerClearListener(private val thoughtLayout: MomentThoughtPartialLayout) : HttpImageListenerPool.OnDrawListener {
    override fun onDraw(view: ImageView?) {
        thoughtLayout.sticker.setBackgroundResource(0)
    }
}
