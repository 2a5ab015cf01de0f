/*
 * Sends the target id through ReportCallable on an io thread, resubscribing up to two more times
 * on error, and handles the result or final error on the main thread.
 */
package com.path.base.views

import com.path.retry.ErrorRetry

import io.reactivex.Observable

internal class SuggestReportRunnable(val targetId: String) : Runnable {
    override fun run() {
        Observable.fromCallable(ReportCallable(this))
            .retry(2L)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(ThankYouConsumer3, ErrorRetry.logError)
    }
}
