/*
 * Rx action that closes the progress dialog of an ExploreGrid2ItemView through its companion
 * forwarder.
 */
package com.path.base.views

import io.reactivex.functions.Action

internal class HideLoadingAction(private val parent: ExploreGrid2ItemView) : Action {
    override fun run() {
        ExploreGrid2ItemView.dismissProgressOf(parent)
    }
}
