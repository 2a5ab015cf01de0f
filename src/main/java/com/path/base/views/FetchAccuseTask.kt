/*
 * Fetches the accuse reasons and wraps them in an Optional. A null reply therefore becomes an
 * empty value instead of the error RxJava 2 raises when a callable returns null.
 */
package com.path.base.views

import com.path.PathApiClient
import com.path.server.path.response2.AccuseResponse
import java8.util.Optional
import java.util.concurrent.Callable

internal object FetchAccuseTask : Callable<Optional<AccuseResponse>> {
    override fun call(): Optional<AccuseResponse> {
        return fetchAccuse()
    }

    private fun fetchAccuse(): Optional<AccuseResponse> {
        return Optional.ofNullable(PathApiClient.getInstance().accuseReasons)
    }
}
