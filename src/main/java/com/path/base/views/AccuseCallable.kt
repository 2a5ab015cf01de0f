/*
 * Sends a report against the content in the parent listener's owner, using the chosen reason's
 * code; call() runs the same request, so the report can be submitted wherever a Callable is
 * accepted.
 */
package com.path.base.views

import com.path.PathApiClient
import com.path.base.UserSession
import com.path.server.path.response2.AccuseResponse
import java.util.concurrent.Callable

internal class AccuseCallable(private val parent: ReasonClickListener,
                          private val reason: AccuseResponse.Reason) : Callable<AccuseResponse> {

  override fun call(): AccuseResponse {
    return sendAccuse()
  }

  fun sendAccuse(): AccuseResponse {
    // The reporting user is the current session user; the reported user, moment and item all come
    // from parent.owner.
    return PathApiClient.getInstance().accuseUser(parent.owner.type,
          UserSession.getInstance().userId, parent.owner.userId, parent.owner.momentId,
          parent.owner.itemId, reason.code)
  }
}
