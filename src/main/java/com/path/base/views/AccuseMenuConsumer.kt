/*
 * Receives the accuse-reason response fetched by ExploreGrid2ItemView.reportItem and shows it as a
 * cancelable list dialog. The type and ids it holds are passed on to AccuseMenuClickListener,
 * which receives this instance as its parent.
 */
package com.path.base.views

import android.app.AlertDialog
import android.content.Context
import com.path.server.path.response2.AccuseResponse
import io.reactivex.functions.Consumer

internal class AccuseMenuConsumer(val type: String, val context: Context, val targetId: String?, val sourceId: String?, val itemId: String) : Consumer<AccuseResponse> {
    override fun accept(t: AccuseResponse) {
        showReasonMenu(t)
    }

    private fun showReasonMenu(resp: AccuseResponse) {
        val reasons = if ("moment" == type) resp.moment else resp.user
        // Labels are built in list order, so the tapped index i points back to reasons[i].
        val labels = reasons.indices.map { reasons[it].message }.toTypedArray()

        AlertDialog.Builder(context)
                .setCancelable(true)
                .setItems(labels, AccuseMenuClickListener(this, reasons))
                .show()
    }

}
