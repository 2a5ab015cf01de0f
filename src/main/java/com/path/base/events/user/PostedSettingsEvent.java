/*
 * Reports whether posting settings succeeded, as one flag fixed at construction.
 */
package com.path.base.events.user;

public class PostedSettingsEvent {
    boolean successful;

    public PostedSettingsEvent(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
