/*
 * Callable whose call sends clickShoppingReaction for the moment id and response id through
 * PathApiClient. It wraps the reply in an Optional, empty when the reply is null, and casts it
 * unchecked to V.
 */
package com.path.views

import com.path.PathApiClient
import com.path.server.path.model2.Moment
import com.path.server.path.response2.SimpleResponse
import java8.util.Optional
import java.util.concurrent.Callable

internal class SimpleResponseFetcher<V>(private val moment: Moment, private val responseId: String) : Callable<V> {

    fun fetchSimpleResponse(): Optional<SimpleResponse> {
        return Optional.ofNullable(PathApiClient.getInstance().clickShoppingReaction(moment.id, responseId))
    }

    override fun call(): V {
        return fetchSimpleResponse() as V
    }
}
