/*
 * doOnSubscribe callback that shows the grid cell's progress dialog when the reason fetch starts.
 * The Disposable is not used.
 */
package com.path.base.views

import android.content.Context
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class ShowLoadingConsumer(private val parent: ExploreGrid2ItemView, private val context: Context) : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        showLoading(t)
    }

    private fun showLoading(t: Disposable) {
        ExploreGrid2ItemView.showProgressOf(parent, context)
    }
}
