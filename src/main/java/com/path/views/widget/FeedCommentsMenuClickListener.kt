/*
 * A tap opens a photo dialog for the layout's moment, anchored on the tapped view, with moment
 * muting enabled; no moment, no dialog.
 */
package com.path.views.widget

import android.view.View
import com.path.base.activities.PhotoDialogBuilder

internal class FeedCommentsMenuClickListener(private val layout: FeedCommentsLayout) : View.OnClickListener {
    override fun onClick(v: View) {
        val moment = layout.moment
        if (moment != null) {
            PhotoDialogBuilder(v.context, v).forMoment(moment).enableMuteMoment().show()
        }
    }
}
