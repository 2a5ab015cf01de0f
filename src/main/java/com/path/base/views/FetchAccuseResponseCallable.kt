/*
 * Fetches the accuse reasons from PathApiClient as a Callable. reportItem runs it through
 * Observable.fromCallable on the IO scheduler.
 */
package com.path.base.views

import com.path.PathApiClient
import com.path.server.path.response2.AccuseResponse
import java.util.concurrent.Callable

internal object FetchAccuseResponseCallable : Callable<AccuseResponse> {
    override fun call(): AccuseResponse {
        return fetchAccuse()
    }

    private fun fetchAccuse(): AccuseResponse {
        return PathApiClient.getInstance().accuseReasons
    }

}
