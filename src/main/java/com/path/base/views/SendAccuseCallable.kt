/*
 * Sends an accusation for a chosen reason, with the current session user as the reporter. The type
 * and the target, source and item ids come from the AccuseOptionalConsumer, reached through the
 * click listener and the dialog consumer. The reply is wrapped in an Optional so that a null
 * result does not fail the stream.
 */
package com.path.base.views

import com.path.PathApiClient
import com.path.base.UserSession
import com.path.server.path.response2.AccuseResponse
import java8.util.Optional
import java.util.concurrent.Callable

internal class SendAccuseCallable(private val parent: AccuseReasonClickListener, private val reason: AccuseResponse.Reason) : Callable<Optional<AccuseResponse>> {
    override fun call(): Optional<AccuseResponse> {
        return sendAccuse()
    }

    private fun sendAccuse(): Optional<AccuseResponse> {
        return Optional.ofNullable(PathApiClient.getInstance().accuseUser(parent.parent.parent.type, UserSession.getInstance().userId, parent.parent.parent.targetId, parent.parent.parent.sourceId, parent.parent.parent.itemId, reason.code))
    }

}
