/*
 * Click listener that, on any click, posts to NavigationBus an internal-URI event built from the
 * moment's id and false.
 */
package com.path.views

import android.view.View
import com.path.base.events.bus.NavigationBus
import com.path.internaluri.providers.moments.MomentUri
import com.path.server.path.model2.Moment

internal class ShoppingMomentClickListener(private val shoppingArea: ShoppingInfoAreaView, private val moment: Moment,
                                           private val showDetails: Boolean) : View.OnClickListener {
    override fun onClick(view: View?) {
        NavigationBus.postInternalUriEvent(MomentUri(moment.id, false))
    }
}
