/*
 * A tap on the place line navigates to the moment's place when getFoursquarePlace returns one, and
 * otherwise falls back to the moment itself; taps while the layout has no moment are ignored.
 */
package com.path.views.widget

import android.view.View
import com.path.base.events.bus.NavigationBus
import com.path.internaluri.providers.PlaceUri
import com.path.internaluri.providers.moments.MomentUri

internal class FeedCommentsPlaceClickListener(private val layout: FeedCommentsLayout) : View.OnClickListener {
    override fun onClick(v: View) {
        val moment = layout.moment
        if (moment != null) {
            if (moment.getFoursquarePlace() != null) {
                NavigationBus.postInternalUriEvent(PlaceUri(moment))
            } else {
                NavigationBus.postInternalUriEvent(MomentUri(moment.id, false))
            }
        }
    }
}
