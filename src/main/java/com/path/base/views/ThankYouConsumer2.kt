/*
 * Handles a successful report response by toasting a fixed thank-you text, without reading the
 * response; callers share the single companion instance.
 */
package com.path.base.views

import com.path.base.dialog.ToastHelper
import com.path.server.path.response2.AccuseResponse
import io.reactivex.functions.Consumer

internal class ThankYouConsumer2 : Consumer<AccuseResponse> {
  override fun accept(accuseResponse: AccuseResponse) {
    showThanks(accuseResponse)
  }

  fun showThanks(accuseResponse: AccuseResponse) {
    ToastHelper.showText("Thank you! Have a nice day!!")
  }

  companion object {
    val instance = ThankYouConsumer2()
  }
}
