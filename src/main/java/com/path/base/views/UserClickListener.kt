/*
 * On each click, posts a UserUri created for the id of the moment's user to NavigationBus; the
 * owner view is only held.
 */
package com.path.base.views

import android.view.View
import com.path.base.events.bus.NavigationBus
import com.path.internaluri.providers.users.UserUri
import com.path.server.path.model2.Moment

internal class UserClickListener(private val owner: YoutubeMomentItemView,
                                 private val moment: Moment) : View.OnClickListener {

  override fun onClick(view: View?) {
    NavigationBus.postInternalUriEvent(UserUri.createFor(moment.user.id))
  }
}
