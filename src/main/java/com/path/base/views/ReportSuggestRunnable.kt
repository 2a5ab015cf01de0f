/*
 * Menu action that sends the item's id through SuggestCallable on the IO scheduler, with up to two
 * retries. On the main thread, it then shows the toast from SuggestSuccessConsumer or logs the
 * error.
 */
package com.path.base.views

import com.path.server.path.model2.ExploreData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.path.retry.ErrorRetry

internal class ReportSuggestRunnable(val data: ExploreData) : Runnable {
    override fun run() {
        Observable.fromCallable(SuggestCallable(this))
                .retry(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SuggestSuccessConsumer, ErrorRetry.logError)
    }
}
