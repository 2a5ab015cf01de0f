/*
 * Tapping the profile photo posts a user URI for the comment's author on the navigation bus and
 * records a person-view analytics event, doing nothing without a comment or user.
 */
package com.path.views.widget.fast

import android.view.View
import com.path.base.events.bus.NavigationBus
import com.path.base.util.AnalyticsReporter
import com.path.internaluri.providers.users.UserUri

internal class ProfileClickListener(private val commentView: FastCommentView) : View.OnClickListener {
    override fun onClick(v: View) {
        if (commentView.comment != null) {
            (commentView.comment!!.user)?.apply {
                NavigationBus.postInternalUriEvent(UserUri.createFor(id))
                AnalyticsReporter.getInstance().trackPersonView(id, "comments_group_view")
            }
        }
    }
}
