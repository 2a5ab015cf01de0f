/*
 * Rx consumer that turns the fetched AccuseResponse into a cancelable list dialog of reasons. A
 * tap hands the chosen reason to ReasonClickListener. type "moment" selects the moment reasons,
 * and any other value selects the user reasons.
 */
package com.path.base.views

import android.app.AlertDialog
import android.content.Context
import com.path.server.path.response2.AccuseResponse

internal class ReasonDialogConsumer(val type: String, private val context: Context, val userId: String?,
                                             val momentId: String?, val itemId: String?) : io.reactivex.functions.Consumer<AccuseResponse> {
    override fun accept(response: AccuseResponse) {

        showReasonDialog(response)
    }

    internal fun showReasonDialog(accuseResponse: AccuseResponse) {

        val dialog = android.app.AlertDialog.Builder(context)
        dialog.setCancelable(true)

        val reasons: List<AccuseResponse.Reason>

        reasons = if (type == "moment") {
            accuseResponse.moment
        } else {
            accuseResponse.user
        }

        // Titles are copied in list order, so each dialog row index equals its index into reasons.
        val reasonsArray = arrayOfNulls<CharSequence>(reasons.size)
        for (i in reasonsArray.indices) {
            reasonsArray[i] = reasons[i].message
        }

        dialog.setItems(reasonsArray, ReasonClickListener(this, reasons)).show()
    }
}
