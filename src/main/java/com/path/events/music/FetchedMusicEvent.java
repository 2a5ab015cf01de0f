/*
 * Wraps a single ItunesMusic value that the constructor stores unchecked and the getter returns as
 * the same reference.
 */
package com.path.events.music;

import com.path.server.path.model2.ItunesMusic;

public class FetchedMusicEvent {
    private ItunesMusic itunesMusic;

    public FetchedMusicEvent(ItunesMusic itunesMusic) {
        this.itunesMusic = itunesMusic;
    }

    public ItunesMusic getItunesMusic() {
        return itunesMusic;
    }
}
