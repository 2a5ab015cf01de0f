package com.path.events.user;

/**
 * Tells whether the friends progress bar should show.
 */
public class FriendsProgressEvent {
    public final boolean showProgressBar;

    public FriendsProgressEvent(boolean showProgressBar) {
        this.showProgressBar = showProgressBar;
    }
}
