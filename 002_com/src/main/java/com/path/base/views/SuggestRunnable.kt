package com.path.base.views

import com.path.retry.ErrorRetry
import com.path.server.path.model2.ExploreData
import io.reactivex.d_2

/**
 * Runs SuggestCallable2 for this data and shows the thanks toast on success. Errors are only
 * logged.
 */
internal class SuggestRunnable(val data: ExploreData) : Runnable {
    override fun run() {
        d_2.a(SuggestCallable2(this)).b(2L).b(io.reactivex.f.a_2.b()).a(io.reactivex.a.b.a_2.a()).a(SuggestResultConsumer, ErrorRetry.logError)
    }
}
