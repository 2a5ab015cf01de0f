/*
 * Tracks typing state per jabber id for one conversation in a map, where a missing entry reads as
 * not typing. Local text changes either clear the local typing flag or send an entry ping. Remote
 * typing events notify the listener unless they end a known typing state. New messages from others
 * mark the sender as typing. detach drops the listener, so later events notify no one.
 */
package com.path.talk.activities;

import com.path.server.path.model2.Message;
import com.path.talk.controllers.message.MessageController;
import com.path.events.messaging.NewMessageEvent;
import com.path.events.messaging.TypingStateChangedEvent;

import java.util.HashMap;
import java.util.Map;

public class TypingIndicatorState {
  private final Map<String, Boolean> typingStates = new HashMap<>();
  private final int conversationId;
  private final String localJabberId;
  private TypingListener listener;

  public TypingIndicatorState(int conversationId, String localJabberId, TypingListener listener) {
    this.conversationId = conversationId;
    this.localJabberId = localJabberId;
    this.listener = listener;
  }

  public void onTextChanged(String text) {
    // The first change after setLocalTyping only clears the flag; later changes send a ping saying
    // whether the text is non-empty, for example false for "" and true for "hi".
    if (isTyping(localJabberId)) {
      setTyping(localJabberId, false);
    } else {
      MessageController.getInstance().sendNodeEntryPing(conversationId, text != null && text.length() > 0);
    }
  }

  public void setLocalTyping() {
    setTyping(localJabberId, true);
  }

  public void onTypingStateChanged(TypingStateChangedEvent event) {
    if (event.getTypingState() != conversationId) {
      return;
    }

    String jabberId = event.getJabberId();

    // Events about the local user are ignored; localJabberId must be non-null here.
    if (localJabberId.equals(jabberId)) {
      return;
    }

    // A stop event for someone marked as typing only clears the flag, without notifying; every
    // other event notifies the listener, and the flag itself is not set here.
    if (isTyping(jabberId) && !event.isTyping()) {
      setTyping(jabberId, false);
    } else if (listener != null) {
      listener.onTyping(jabberId);
    }
  }

  public void onNewMessage(NewMessageEvent event) {
    if (event.getConversationId() != conversationId) {
      return;
    }

    Message message = event.getMessage();
    if (message == null || message.fromJabberId == null) {
      return;
    }

    String jabberId = message.fromJabberId;
    if (jabberId.equals(localJabberId)) {
      return;
    }

    //fake out person as typing
    setTyping(jabberId, true);
  }

  public void detach() {
    listener = null;
  }

  /**
   * Reading an unknown id stores false, so the map gains an entry on each first read.
   */
  private boolean isTyping(String jabberId) {
    Boolean typing = typingStates.get(jabberId);
    if (typing == null) {
      typing = false;
      typingStates.put(jabberId, typing);
    }

    return typing;
  }

  private void setTyping(String jabberId, boolean state) {
    typingStates.put(jabberId, state);
  }
}
