/*
 * On each click, posts a MomentUri built from the moment's id, with false as its second argument,
 * to NavigationBus.
 */
package com.path.base.views

import android.view.View
import com.path.base.events.bus.NavigationBus
import com.path.internaluri.providers.moments.MomentUri
import com.path.server.path.model2.Moment

internal class MomentClickListener(private val moment: Moment) : View.OnClickListener {
  override fun onClick(view: View?) {
    NavigationBus.postInternalUriEvent(MomentUri(moment.id, false))
  }
}
