/*
 * A tap posts an internal navigation event for the layout's moment; nothing is posted while the
 * layout holds no moment.
 */
package com.path.views.widget

import android.view.View
import com.path.base.events.bus.NavigationBus
import com.path.internaluri.providers.moments.MomentUri

internal class FeedCommentsMomentClickListener(private val layout: FeedCommentsLayout) : View.OnClickListener {
    override fun onClick(v: View) {
        val moment = layout.moment
        if (moment != null) {
            NavigationBus.postInternalUriEvent(MomentUri(moment.id, false))
        }
    }
}
