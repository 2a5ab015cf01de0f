package com.path.model;

import com.path.server.path.model2.ItunesMusic;

import java.util.List;

/**
 * Takes the tracks of a music search into the app: they are stored in the music model, so a track
 * picked from the results is found by id without another request.
 */
public class ItunesMusicService {

    public List<ItunesMusic> convert(List<ItunesMusic> tracks) {
        if (tracks != null && !tracks.isEmpty()) {
            ItunesMusicModel.getInstance().saveAll(tracks);
        }
        return tracks;
    }
}
