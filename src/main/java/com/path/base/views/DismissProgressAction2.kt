/*
 * Rx Action that dismisses the owning view's progress dialog once the reasons request ends.
 */
package com.path.base.views

internal class DismissProgressAction2(private val owner: ExploreGridItemView) : io.reactivex.functions.Action {
    override fun run() {

        com.path.base.views.ExploreGridItemView.dismissProgressDialogFor(owner)
    }
}
