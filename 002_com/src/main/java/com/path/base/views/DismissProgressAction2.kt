package com.path.base.views

/**
 * Closes the owner's progress dialog when the fetch ends.
 */
internal class DismissProgressAction2(private val owner: ExploreGridItemView) : io.reactivex.b.a_2 {
    override fun run() {

        com.path.base.views.ExploreGridItemView.dismissProgressDialogFor(owner)
    }
}
