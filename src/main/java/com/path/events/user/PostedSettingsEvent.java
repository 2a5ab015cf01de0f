/*
 * Plain event reporting whether posting settings succeeded, read through isSuccessful.
 */
package com.path.events.user;

public class PostedSettingsEvent {
    boolean successful;

    public PostedSettingsEvent(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
