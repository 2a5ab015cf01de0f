package com.path.base.events;

/**
 * Carries a selected media object with the class of the searchable fragment it came from.
 */
public class MediaSelectedEvent extends ApplicationBusEvent {
    private final Object media;
    private final Class<?> mediaClass;

    public MediaSelectedEvent(Class<?> mediaClass, Object media) {
        this.mediaClass = mediaClass;
        this.media = media;
    }

    public Class<?> getMediaClass() {
        return this.mediaClass;
    }

    public Class<?> getPresenter() {
        return this.mediaClass;
    }

    public Object getMedia() {
        return this.media;
    }
}
