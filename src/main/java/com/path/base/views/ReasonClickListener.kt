/*
 * Dialog listener that sends a report for the tapped reason; which indexes reasons in the same
 * order that the dialog rows were built. The request runs on the io scheduler, is resubscribed up
 * to two more times on error, and its result is handled on the main thread.
 */
package com.path.base.views

import android.content.DialogInterface
import com.path.retry.ErrorRetry
import com.path.server.path.response2.AccuseResponse
import io.reactivex.Observable

internal class ReasonClickListener(val owner: com.path.base.views.ReasonDialogConsumer, private val reasons: List<AccuseResponse.Reason>) : android.content.DialogInterface.OnClickListener {

    override fun onClick(dialog: android.content.DialogInterface, which: Int) {
        val reason = reasons[which]
        Observable.fromCallable(com.path.base.views.AccuseCallable(this, reason)).retry(2L).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(com.path.base.views.ThankYouConsumer2.instance, ErrorRetry.logError);
    }
}
