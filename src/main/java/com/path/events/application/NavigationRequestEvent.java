/*
 * Event that carries an InternalUri. The handled flag starts false, and markHandled sets it true
 * with no way to reset it.
 */
package com.path.events.application;

import com.path.util.InternalUri;

public class NavigationRequestEvent {
    private boolean handled;
    private InternalUri internalUri;

    public NavigationRequestEvent(InternalUri internalUri) {
        this.internalUri = internalUri;
    }

    public InternalUri getInternalUri() {
        return internalUri;
    }

    public boolean isHandled() {
        return handled;
    }

    public void markHandled() {
        handled = true;
    }
}
