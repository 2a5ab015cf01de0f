/*
 * Handles stream errors by toasting one generic message resource for every throwable, without
 * showing its details; callers share the single companion instance.
 */
package com.path.base.views

import com.path.R
import com.path.base.dialog.ToastHelper
import io.reactivex.functions.Consumer

internal class ErrorConsumer2 : Consumer<Throwable> {
  override fun accept(throwable: Throwable) {
    showError(throwable)
  }

  fun showError(throwable: Throwable) {
    ToastHelper.showResource(R.string.generic_whoops)
  }

  companion object {
    val instance = ErrorConsumer2()
  }
}
