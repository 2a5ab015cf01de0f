/*
 * Builds the internal and server uri strings for toString and toServerUriString from the templates
 * InternalUri registered for this class.
 */
package com.path.internaluri;

public abstract class BaseInternalUriProvider implements InternalUriProvider{

    @Override
    public String toString() {
        return InternalUri.generateInternalUriString(this);
    }

    @Override
    public String toServerUriString() {
        return InternalUri.generateServerUriString(this);
    }

}
