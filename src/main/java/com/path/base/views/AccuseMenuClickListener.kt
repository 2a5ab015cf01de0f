/*
 * Handles a tap in the reason menu built by AccuseMenuConsumer. The chosen reason is sent through
 * an AccuseTask on the IO scheduler, and the result is delivered on the main thread to
 * ThankYouConsumer or to ErrorRetry.logError.
 */
package com.path.base.views

import android.content.DialogInterface
import com.path.retry.ErrorRetry
import com.path.server.path.response2.AccuseResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class AccuseMenuClickListener(val parent: AccuseMenuConsumer, private val reasons: List<AccuseResponse.Reason>) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        val reason = reasons[i]

        // fromCallable runs the task again on each resubscription, so retry(2) allows up to three
        // attempts before the error is passed on.
        Observable.fromCallable(AccuseTask(this, reason))
                .retry(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ThankYouConsumer, ErrorRetry.logError)
    }
}
