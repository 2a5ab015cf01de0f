/*
 * Background task that fetches a conversation by id from the conversation model and hands it to
 * its FriendPopover. On success it stores the conversation on the popover and calls
 * onExitAnimationEnd, which starts loading the members. On failure it shows a connection error
 * toast and dismisses the popover.
 */
package com.path.talk.activities;

import android.app.Activity;

import com.path.R;
import com.path.base.dialog.ToastHelper;
import com.path.base.task.UserFragmentTask;
import com.path.server.path.model2.Conversation;
import com.path.talk.cache.ConversationModel;

/**
 * Loads the conversation shown by a FriendPopover.
 */
class ConversationLoadTask extends UserFragmentTask {
  private final long conversationId;
  final FriendPopover popover;

  /**
   * Construct the task and assign it the controlling Fragment/Activity.
   */
  public ConversationLoadTask(FriendPopover popover, long conversationId, Activity baseActivity) {
    super(baseActivity);
    this.popover = popover;
    this.conversationId = conversationId;
  }

  @Override
  public Object call() {
    return loadConversation();
  }

  @Override
  protected void deliverResult(Object result) {
    // The cast assumes call returned a Conversation; a null from getById reaches the popover
    // unchanged.
    onConversationLoaded((Conversation) result);
  }

  @Override
  protected void onFailure(Throwable throwable) {
    ToastHelper.showResource(R.string.error_connection);
    popover.dismiss();
  }

  protected void onConversationLoaded(Conversation result) {
    popover.conversation = result;
    popover.onExitAnimationEnd();
  }

  public Conversation loadConversation() {
    return ConversationModel.getInstance().getById(conversationId);
  }
}
