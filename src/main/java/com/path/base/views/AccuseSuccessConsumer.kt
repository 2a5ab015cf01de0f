/*
 * Shows a fixed thank-you toast once an accuse request succeeds. The response is ignored, whether
 * it is present or empty.
 */
package com.path.base.views

import com.path.base.dialog.ToastHelper
import com.path.server.path.response2.AccuseResponse
import io.reactivex.functions.Consumer
import java8.util.Optional

internal object AccuseSuccessConsumer : Consumer<Optional<AccuseResponse>> {
    override fun accept(resp: Optional<AccuseResponse>) {
        onAccuseSent(resp)
    }

    private fun onAccuseSent(resp: Optional<AccuseResponse>) {
        ToastHelper.showText("Thank you! Have a nice day")
    }
}
