/*
 * Stateless Callable that fetches the list of report reasons from the API; reportItem runs it on
 * the io scheduler, away from the main thread.
 */
package com.path.base.views

import com.path.PathApiClient
import com.path.server.path.response2.AccuseResponse
import java.util.concurrent.Callable

internal object FetchReasonsCallable : Callable<AccuseResponse> {
    override fun call(): AccuseResponse {

        return fetchAccuseResponse()
    }

    fun fetchAccuseResponse(): AccuseResponse {

        return PathApiClient.getInstance().getAccuseReasons()
    }
}
