/*
 * Dialog item action that runs SuggestCallable2 on the io scheduler, retries up to twice on error,
 * and handles the result on the main thread.
 */
package com.path.base.views

import com.path.retry.ErrorRetry
import com.path.server.path.model2.ExploreData
import io.reactivex.Observable

internal class SuggestRunnable(val data: ExploreData) : Runnable {
    override fun run() {
        Observable.fromCallable(SuggestCallable2(this)).retry(2L).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(SuggestResultConsumer, ErrorRetry.logError)
    }
}
