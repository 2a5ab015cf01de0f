/*
 * Callable that adds the explore entry's id to the content pool through the API.
 */
package com.path.base.views

import com.path.PathApiClient
import com.path.server.path.response2.SimpleResponse
import java.util.concurrent.Callable

internal class SuggestCallable2(private val parent: SuggestRunnable) : Callable<SimpleResponse> {
    /**
     * The getter makes a new API call on every read, so each retry of the Rx chain sends the
     * request again.
     */
    internal val simpleResponse: SimpleResponse
        get() {
            return PathApiClient.getInstance().addToWhiteContentPool(parent.data.id)
        }

    override fun call(): SimpleResponse {

        return simpleResponse
    }
}
