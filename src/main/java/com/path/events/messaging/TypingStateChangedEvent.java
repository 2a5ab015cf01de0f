/*
 * Carries an int typing state, a jabber id and a boolean typing flag, all set once in the
 * constructor.
 */
package com.path.events.messaging;

public class TypingStateChangedEvent {

    private int typingState;
    private String jabberId;
    private boolean typing;

    /**
     * The int state and the boolean are stored separately, and nothing here checks that they
     * agree.
     */
    public TypingStateChangedEvent(int typingState, String jabberId, boolean typing) {
        this.typingState = typingState;
        this.jabberId = jabberId;
        this.typing = typing;
    }

    public int getTypingState() {
        return typingState;
    }

    public String getJabberId() {
        return jabberId;
    }

    public boolean isTyping() {
        return typing;
    }
}
