package com.path.base.events;

import com.path.base.controllers.BaseContactAccessController.ContactAccessAuthorizationType;

/**
 * The user's answer to a contact access request, with the id of the action that asked for it.
 */
public class ContactAccessEvent {
    private final ContactAccessAuthorizationType type;
    private final int actionTriggered;

    public ContactAccessEvent(ContactAccessAuthorizationType type, int actionTriggered) {
        this.type = type;
        this.actionTriggered = actionTriggered;
    }

    public ContactAccessAuthorizationType getType() {
        return type;
    }

    public int getActionTriggered() {
        return actionTriggered;
    }
}
