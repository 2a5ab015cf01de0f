/*
 * Resolves artists by ArtistId, either from the local artist cache or through the API client. The
 * KeyedSource methods expose both paths: getOne fetches remotely and getAll reads the cache.
 */
package com.path.base.controllers;

import com.path.PathApiClient;
import com.path.common.util.guava.Iterables;
import com.path.model.ArtistCache;
import com.path.model.ArtistId;
import com.path.server.path.model2.Artist;

public class ArtistController extends BaseController implements KeyedSource{
    private static final ArtistController instance = new ArtistController();

    @Override
    public Object getOne(Object key) {
        return fetchArtist((ArtistId) key);
    }

    @Override
    public Object getAll(Object key) {
        return getCachedArtist((ArtistId) key);
    }

    private ArtistController() {
    }

    public static ArtistController getInstance() {
        return instance;
    }

    public Artist getCachedArtist(ArtistId id) {
        Artist artist = null;
        // Only ITUNES ids are looked up in the cache; a MONGO id always yields null here.
        switch(id.getType()) {
            case ITUNES:
                artist = ArtistCache.getInstance().get(id.getId());
                break;
            case MONGO:
                break;
        }
        return artist;
    }

    public Artist fetchArtist(ArtistId id) {
        Artist artist = null;
        switch(id.getType()) {
            case ITUNES:
                // The id goes in the second argument for ITUNES and the first for MONGO, with the
                // other left null; getOnlyElement then pulls the single artist out of the response
                // map.
                artist = Iterables.getOnlyElement(PathApiClient.getInstance().getArtistInfo(null, id.getId()).artists.values());
                break;
            case MONGO:
                artist = Iterables.getOnlyElement(PathApiClient.getInstance().getArtistInfo(id.getId(), null).artists.values());
                break;
        }
        return artist;
    }
}
