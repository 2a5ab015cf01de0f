/*
 * Rx error consumer that shows a generic whoops toast; the message is the same for every
 * throwable.
 */
package com.path.base.views

import com.path.R
import com.path.base.dialog.ToastHelper

internal object ErrorConsumer : io.reactivex.functions.Consumer<Throwable> {
    override fun accept(throwable: Throwable) {

        showError(throwable)
    }

    fun showError(throwable: Throwable) {

        ToastHelper.showResource(R.string.generic_whoops)
    }
}
