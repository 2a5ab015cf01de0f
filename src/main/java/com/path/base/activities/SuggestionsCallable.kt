/*
 * Wraps the video page request for a query as a Callable, so it runs only when invoked.
 */
package com.path.base.activities

import com.path.PathApiClient
import com.path.server.path.response2.MomentSuggestionsResponse

import java.util.concurrent.Callable

internal class SuggestionsCallable(private val fragment: VideoRecommendFragment, private val query: String) : Callable<MomentSuggestionsResponse> {

    /**
     * The bucket, tab and source are read from the fragment at call time, not when this object is
     * built.
     */
    override fun call(): MomentSuggestionsResponse = PathApiClient.getInstance().getVideoPage(
        query,
        fragment.suggestionBucket,
        fragment.refererTab,
        fragment.suggestionSource
    )

}
