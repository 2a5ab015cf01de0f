/*
 * Holds one fetched ItunesMusic item for subscribers; it is stored as given and never replaced.
 */
package com.path.base.events.music;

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
