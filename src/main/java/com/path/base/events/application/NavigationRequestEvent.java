/*
 * Navigation request wrapping an internal URI provider, with a handled flag that can only be
 * switched on.
 */
package com.path.base.events.application;

import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;

public class NavigationRequestEvent {
    private InternalUriProvider internalUri;
    private boolean handled;

    public NavigationRequestEvent(InternalUriProvider internalUri) {
        this.internalUri = internalUri;
    }

    /**
     * Delegates to InternalUri.safeConvert to view the stored provider as the requested class.
     */
    public <T extends InternalUriProvider> T getInternalUri(Class<T> uriClass) {
        return InternalUri.safeConvert(internalUri, uriClass);
    }

    public boolean isHandled() {
        return handled;
    }

    public void markAsHandled() {
        this.handled = true;
    }
}
