/*
 * Unwraps an optional accuse-reason response. When a response is present, AccuseDialogConsumer
 * shows its reasons; when it is empty, nothing is shown. SendAccuseCallable later reads the type
 * and ids held here through its parent chain.
 */
package com.path.base.views

import android.content.Context
import com.path.server.path.response2.AccuseResponse
import io.reactivex.functions.Consumer
import java8.util.Optional

internal class AccuseOptionalConsumer(val type: String, val context: Context, val targetId: String?, val sourceId: String?, val itemId: String) : Consumer<Optional<AccuseResponse>> {
    override fun accept(t: Optional<AccuseResponse>) {
        showAccuseReasons(t)
    }

    private fun showAccuseReasons(resp: Optional<AccuseResponse>) {
        resp.ifPresent(AccuseDialogConsumer(this))
    }

}
