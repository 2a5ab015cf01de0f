/*
 * A long press opens the layout's reaction binder for its moment and consumes the event; with no
 * moment or a non-Activity context it returns false.
 */
package com.path.views.widget

import android.app.Activity
import android.view.View

internal class FeedCommentsLongClickListener(private val layout: FeedCommentsLayout) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val moment = layout.moment
        if (moment != null && layout.context is Activity) {
            val reactionBinder = layout.reactionBinder
            reactionBinder.show2(layout.context as Activity, moment)
            return true
        }
        return false
    }
}
