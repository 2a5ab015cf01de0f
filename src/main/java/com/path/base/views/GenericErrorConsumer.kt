/*
 * Error consumer that ignores the throwable and shows the generic whoops toast, so every failure
 * looks the same to the user.
 */
package com.path.base.views

import com.path.R
import com.path.base.dialog.ToastHelper
import io.reactivex.functions.Consumer

internal object GenericErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        showError(t)
    }

    private fun showError(t: Throwable?) {
        ToastHelper.showResource(R.string.generic_whoops)
    }
}
