package com.path.internaluri.providers.moments;

import com.path.internaluri.UriClass;

/**
 * Opens a memory in the permalink, which then offers to share it.
 */
@UriClass(internalUri = "path://moments/{momentId}/view_memory")
public class TimehopViewMemoryUri extends MomentsInternalUriProvider {

    /**
     * Whether the memory was opened from the memories list rather than a single card.
     */
    public boolean fromTimehopList;

    public TimehopViewMemoryUri() {
    }

    public TimehopViewMemoryUri(String momentId, boolean fromTimehopList) {
        super(momentId);
        this.fromTimehopList = fromTimehopList;
    }
}
