/*
 * Click listener that, only when the moment has a user, calls the shopping area's runInBackground
 * with "pathtalk" and tracks ShoppingTalkTapped. It then runs a ConversationOpenTask with that
 * user's jabberIds and the moment's productId.
 */
package com.path.views

import android.view.View
import com.path.base.activities.BaseActivity
import com.path.base.util.AnalyticsReporter
import com.path.server.path.model2.Moment
import com.path.talk.conversation.ConversationOpenTask

internal class ShoppingTalkClickListener(private val moment: Moment, private val shoppingArea: ShoppingInfoAreaView,
                                         private val relatedMoment: Moment?, private val showDetails: Boolean) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (moment.user != null) {
            shoppingArea.runInBackground(moment, "pathtalk")
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ShoppingTalkTapped)
            // The shopping area's context must be a BaseActivity, or this cast throws.
            val activity = shoppingArea.context as BaseActivity
            val user = moment.getUser()
            val jabberIds = user.jabberIds
            val productId = moment.productId
            ConversationOpenTask(activity, jabberIds, productId).execute()
        }
    }
}
