/*
 * Carries an updated Cover for subscribers; the field is final and is stored without a null check.
 */
package com.path.base.events.user;

import com.path.server.path.model2.Cover;

public class ReceivedUpdatedUserCoverEvent {
    private final Cover cover;

    public ReceivedUpdatedUserCoverEvent(Cover cover) {
        this.cover = cover;
    }

    public Cover getCover() {
        return cover;
    }
}
