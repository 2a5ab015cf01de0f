/*
 * Handles taps on feed comment rows: a headline comment on a photo or video moment opens the
 * moment menu, and any other tap navigates to the moment, unless the layout has no moment.
 */
package com.path.views.widget

import android.view.View
import com.path.base.events.bus.NavigationBus
import com.path.internaluri.providers.moments.MomentUri
import com.path.server.path.model2.Moment
import com.path.views.widget.fast.CommentItemView

internal class FeedCommentClickListener(private val layout:FeedCommentsLayout): View.OnClickListener {
    override fun onClick(v:View) {
        val moment = layout.moment ?: return
        if((moment.type == Moment.MomentType.video || moment.type == Moment.MomentType.photo) && v is CommentItemView) {
            val comment = v.comment
            if(comment != null && comment is Moment.HeadlineComment) {
                // Throws if the layout has no momentClickUtil.
                val momentMenuUtil = layout.momentClickUtil!!
                momentMenuUtil.showMomentMenu(moment)
                return
            }
        }
        NavigationBus.postInternalUriEvent(MomentUri(moment.id, false))
    }

}
