/*
 * Rx success consumer for the suggest request; it shows the same fixed thank-you toast whatever
 * the SimpleResponse contains.
 */
package com.path.base.views

import com.path.base.dialog.ToastHelper
import com.path.server.path.response2.SimpleResponse

internal object SuggestResultConsumer : io.reactivex.functions.Consumer<SimpleResponse> {
    override fun accept(simpleResponse: SimpleResponse) {

        showSuggestThankYou(simpleResponse)
    }

    internal fun showSuggestThankYou(simpleResponse: SimpleResponse) {

        ToastHelper.showText("Thank you! Have a nice day!!");
    }
}
