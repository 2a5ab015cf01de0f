/*
 * Wraps the whitelist request in a Callable that SuggestReportRunnable runs off the main thread,
 * turning a null response into an empty Optional.
 */
package com.path.base.views

import com.path.PathApiClient
import com.path.server.path.response2.SimpleResponse

import java8.util.Optional

import java.util.concurrent.Callable

internal class ReportCallable(val runnable: SuggestReportRunnable) : Callable<Optional<SimpleResponse>> {
    override fun call(): Optional<SimpleResponse> {
        return fetchResponse()
    }

    fun fetchResponse(): Optional<SimpleResponse> {
        return Optional.ofNullable(PathApiClient.getInstance().addToWhiteContentPool(runnable.targetId))
    }
}
