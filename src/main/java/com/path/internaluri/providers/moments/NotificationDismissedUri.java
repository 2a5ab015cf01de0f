package com.path.internaluri.providers.moments;

import com.path.internaluri.UriClass;

/**
 * Sent when a moment notification is swiped away.
 */
@UriClass(internalUri = "path://dismissed/{momentId}")
public class NotificationDismissedUri extends MomentsInternalUriProvider {

    public NotificationDismissedUri() {
    }

    public NotificationDismissedUri(String momentId) {
        super(momentId);
    }
}
