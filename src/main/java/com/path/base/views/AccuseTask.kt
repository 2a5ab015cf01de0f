/*
 * Callable that submits a report for the item described by the owner's parent, using the chosen
 * reason's code, and returns the server's response.
 */
package com.path.base.views

import com.path.PathApiClient
import com.path.base.UserSession
import com.path.server.path.response2.AccuseResponse
import java.util.concurrent.Callable
import java8.util.Optional

internal class AccuseTask(private val owner: AccuseMenuClickListener, private val reason: AccuseResponse.Reason) : Callable<Optional<AccuseResponse>> {
    override fun call(): Optional<AccuseResponse> {

        return queryAccuse()
    }

    fun queryAccuse(): Optional<AccuseResponse> {

        // ofNullable turns a null response into an empty Optional, so callers never receive null.
        return Optional.ofNullable(PathApiClient.getInstance().accuseUser(owner.parent.type, UserSession.getInstance().getUserId(),
                    owner.parent.targetId, owner.parent.sourceId, owner.parent.itemId, reason.code))
    }
}
