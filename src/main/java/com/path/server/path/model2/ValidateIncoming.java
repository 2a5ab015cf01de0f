package com.path.server.path.model2;

/**
 * used to validate incoming objects
 */

public interface ValidateIncoming {
    /**
     * Returns false when a required field is missing, instead of throwing.
     */
    public boolean validate();
}
