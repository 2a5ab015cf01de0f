/*
 * Callable that asks PathApiClient to add the data id of its ReportSuggestRunnable to the white
 * content pool. It returns the server's simple response.
 */
package com.path.base.views

import com.path.PathApiClient
import com.path.server.path.response2.SimpleResponse
import java.util.concurrent.Callable

internal class SuggestCallable(private val parent: ReportSuggestRunnable) : Callable<SimpleResponse> {
    override fun call(): SimpleResponse {
        return sendSuggest()
    }

    private fun sendSuggest(): SimpleResponse {
        return PathApiClient.getInstance().addToWhiteContentPool(parent.data.id)
    }
}
