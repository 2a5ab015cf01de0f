/*
 * Caches artists in the Artist dao and fills a missing entry from the API, one artist at a time.
 */
package com.path.model;

import com.path.PathApiClient;
import com.path.base.util.database.DatabaseHelper;
import com.path.common.util.guava.Iterables;
import com.path.server.path.model2.Artist;

public class ArtistCache extends BaseModel<String, Artist> {

    private final static ArtistCache INSTANCE = new ArtistCache();

    public static ArtistCache getInstance() {
        return INSTANCE;
    }

    private ArtistCache() {}

    @Override
    protected Artist loadOne(String id) {
        // The id goes in as the second argument with null as the first; the response must hold
        // exactly one artist.
        return Iterables.getOnlyElement(PathApiClient.getInstance().getArtistInfo(null, id).artists.values());
    }

    @Override
    protected String getKey(Artist object) {
        // Entries are keyed by itunesId, so the ids used for lookups must be itunesId values for
        // saved artists to match.
        return object.itunesId;
    }

    @Override
    protected Cache<String, Artist> createCache() {
        return new DaoCache<>(DatabaseHelper.getInstance().getDaoSession().getArtistDao());
    }
}
