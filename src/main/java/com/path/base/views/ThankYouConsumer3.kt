/*
 * Shows a fixed thank-you toast for every report response, whether or not the Optional holds a
 * value; the response itself is never read.
 */
package com.path.base.views

import com.path.base.dialog.ToastHelper
import com.path.server.path.response2.SimpleResponse

import io.reactivex.functions.Consumer

import java8.util.Optional

internal object ThankYouConsumer3: Consumer<Optional<SimpleResponse>> {
    override fun accept(st: Optional<SimpleResponse>) {
        showThanks(st);
    }

    fun showThanks(st: Optional<SimpleResponse>) {
        ToastHelper.showText("Thank you! Have a nice day");
    }
}
