/*
 * Rx consumer that shows a fixed thank-you toast for a report result; it shows the same text
 * whether the Optional is empty or holds a response.
 */
package com.path.base.views

import com.path.base.dialog.ToastHelper
import com.path.server.path.response2.AccuseResponse
import java8.util.Optional

internal object ThankYouConsumer : io.reactivex.functions.Consumer<Optional<AccuseResponse>> {
    override fun accept(accuseResponse: Optional<AccuseResponse>) {

        showThankYou(accuseResponse)
    }

    internal fun showThankYou(accuseResponse: Optional<AccuseResponse>) {

        ToastHelper.showText("Thank you! Have a nice day!!");
    }
}
