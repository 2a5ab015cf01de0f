/*
 * Callback that TypingIndicatorState calls with the jabber id of a remote participant reported by
 * a typing event.
 */
package com.path.talk.activities;

public interface TypingListener {
  void onTyping(String jabberId);
}
