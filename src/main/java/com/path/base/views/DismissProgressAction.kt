/*
 * Rx action that closes the progress dialog of its ExploreGrid1ItemView owner.
 */
package com.path.base.views

import io.reactivex.functions.Action

internal class DismissProgressAction(private val owner: ExploreGrid1ItemView) : Action {
    override fun run() {
        owner.dismissProgressDialog()
    }
}
