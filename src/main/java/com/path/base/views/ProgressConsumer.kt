/*
 * Rx doOnSubscribe hook that shows a progress dialog on the owning grid view as soon as the
 * reasons request is subscribed.
 */
package com.path.base.views

import android.content.Context

internal class ProgressConsumer(private val owner: ExploreGridItemView, private val context: Context) : io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable> {
    override fun accept(disposable: io.reactivex.disposables.Disposable) {
        com.path.base.views.ExploreGridItemView.showProgressDialogFor(owner, context)
    }
}
