/*
 * Carries a collection of messageables by reference, with no copy, so later changes by the sender
 * show through to receivers.
 */
package com.path.base.events.messageable;

import com.path.server.path.model2.Messageable;

import java.util.Collection;

public class FetchedMessageablesEvent {
    private final Collection<Messageable> messageables;

    public FetchedMessageablesEvent(Collection<Messageable> messageables) {
        this.messageables = messageables;
    }

    public Collection<Messageable> getMessageables() {
        return messageables;
    }
}
