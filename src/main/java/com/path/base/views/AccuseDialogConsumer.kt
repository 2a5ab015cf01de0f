/*
 * Shows the reasons from an accuse response as a cancelable list dialog. The tapped entry goes to
 * AccuseReasonClickListener. AccuseOptionalConsumer passes this consumer to Optional.ifPresent.
 */
package com.path.base.views

import android.app.AlertDialog
import com.path.server.path.response2.AccuseResponse
import java8.util.function.Consumer

internal class AccuseDialogConsumer(val parent: AccuseOptionalConsumer) : Consumer<AccuseResponse> {
    override fun accept(t: AccuseResponse) {
        showReasonDialog(t)
    }

    private fun showReasonDialog(accuse: AccuseResponse) {
        // A type of "moment" selects the moment reasons, and any other type falls back to the user
        // reasons.
        val reasons = if ("moment" == parent.type) accuse.moment else accuse.user
        val labels = reasons.indices.map { reasons[it].message }.toTypedArray()

        AlertDialog.Builder(parent.context)
                .setCancelable(true)
                .setItems(labels, AccuseReasonClickListener(this, reasons))
                .show()
    }
}
