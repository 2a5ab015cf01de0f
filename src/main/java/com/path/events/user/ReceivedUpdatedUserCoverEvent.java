/*
 * Plain event carrying an updated Cover; the field is final, so it cannot change after
 * construction.
 */
package com.path.events.user;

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
