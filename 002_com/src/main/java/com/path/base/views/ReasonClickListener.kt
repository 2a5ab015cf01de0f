package com.path.base.views

import android.content.DialogInterface
import com.path.retry.ErrorRetry
import com.path.server.path.response2.AccuseResponse
import io.reactivex.d_2

/**
 * Takes the reason at the tapped index, which is valid because the labels were built in reason
 * order, and sends the accusation. Success shows thanks and errors are only logged.
 */
internal class ReasonClickListener(private val owner: com.path.base.views.ReasonDialogConsumer, private val reasons: List<AccuseResponse.Reason>) : android.content.DialogInterface.OnClickListener {

    override fun onClick(dialog: android.content.DialogInterface, which: Int) {
        val reason = reasons[which]
        d_2.a(com.path.base.views.AccuseTask2(this, reason)).b(2L).b(io.reactivex.f.a_2.b()).a(io.reactivex.a.b.a_2.a()).a(com.path.base.views.ThankYouConsumer2, ErrorRetry.logError);
    }
}
