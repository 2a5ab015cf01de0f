package com.path.events;

import com.path.activities.composers.ComposeMediaActivity;

/**
 * Carries a selected media object with the searchable class it came from.
 */
public class MediaSelectedEvent extends ApplicationBusEvent {
    private final Object media;
    private final Class<? extends ComposeMediaActivity.ComposeMediaSearchable> mediaClass;

    public MediaSelectedEvent(Class<? extends ComposeMediaActivity.ComposeMediaSearchable> mediaClass, Object media) {
        this.mediaClass = mediaClass;
        this.media = media;
    }

    public Class<? extends ComposeMediaActivity.ComposeMediaSearchable> getMediaClass() {
        return this.mediaClass;
    }

    public Object getMedia() {
        return this.media;
    }
}
