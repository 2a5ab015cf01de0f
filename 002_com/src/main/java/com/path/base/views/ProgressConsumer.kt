package com.path.base.views

import android.content.Context

/**
 * Shows the owner's progress dialog when the subscription starts.
 */
internal class ProgressConsumer(private val owner: ExploreGridItemView, private val context: Context) : io.reactivex.b.d<io.reactivex.disposables.b> {
    override fun accept(disposable: io.reactivex.disposables.b) {
        com.path.base.views.ExploreGridItemView.showProgressDialogFor(owner, context)
    }
}
