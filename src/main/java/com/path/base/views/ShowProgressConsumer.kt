/*
 * doOnSubscribe callback that shows the progress dialog of its ExploreGrid1ItemView owner with the
 * given context. The Disposable is not used.
 */
package com.path.base.views

import android.content.Context
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class ShowProgressConsumer(private val owner: ExploreGrid1ItemView, private val context: Context) : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        showProgress(t)
    }

    private fun showProgress(t: Disposable) {
        owner.showProgressDialog(context)
    }
}
