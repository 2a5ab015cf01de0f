package com.path.base.views

import com.path.retry.ErrorRetry

import io.reactivex.d_2

/**
 * Submits the target id, then thanks the user or logs the error on the main thread.
 */
internal class SuggestReportRunnable(val targetId: String) : Runnable {
    override fun run() {
        d_2.a(ReportCallable(this))
            .b(2L)
            .b(io.reactivex.f.a_2.b())
            .a(io.reactivex.a.b.a_2.a())
            .a(ThankYouConsumer3, ErrorRetry.logError)
    }
}
