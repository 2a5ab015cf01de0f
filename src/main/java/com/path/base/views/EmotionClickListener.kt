/*
 * On click, shows the owner's clickHandler popup for this moment, anchored on the owner's
 * seenItButton, with the owner view itself as the scrollable parent.
 */
package com.path.base.views

import android.view.View
import android.view.ViewGroup
import com.path.server.path.model2.Moment

internal class EmotionClickListener(private val moment: Moment,
                                    private val owner: YoutubeMomentItemView,
                                    private val selectedMoment: Moment) : View.OnClickListener {

  override fun onClick(view: View?) {
    owner.clickHandler.show(moment, owner.seenItButton, owner as ViewGroup)
  }
}
