/*
 * Success consumer for the suggest request. It shows a fixed thank-you toast and ignores the
 * response content.
 */
package com.path.base.views

import com.path.base.dialog.ToastHelper
import com.path.server.path.response2.SimpleResponse
import io.reactivex.functions.Consumer

internal object SuggestSuccessConsumer : Consumer<SimpleResponse> {
    override fun accept(t: SimpleResponse) {
        onSuggestSent(t)
    }

    private fun onSuggestSent(resp: SimpleResponse) {
        ToastHelper.showText("Thank you! Have a nice day!!")
    }
}
