/*
 * Describes one music track: ids and names of track, artist and collection, preview and thumbnail
 * URLs, genre, release year, a formatted time, a local creation time, country and a from-feed
 * flag. Instances are built empty, from a track id alone, or with every field, and updateNotNull
 * merges a partial copy into an existing one field by field. The boxed Long and Boolean fields let
 * null mean not set, which the merge relies on.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.views.helpers.CardPictureSource;

import java.io.Serializable;

public abstract class ItunesMusicBase implements JsonSerializable, CardPictureSource, SupportsUpdateNotNull<ItunesMusic>, ValidateIncoming, Serializable {
    public String trackId;
    public String trackName;
    public String artistId;
    public String artistName;
    public String collectionName;
    public String previewUrl;
    public String thumbnailUrl;
    public String genre;
    public String releaseYear;
    public String formattedTime;
    /**
     * Boxed rather than primitive so that an unset value is null and is skipped by updateNotNull.
     */
    public Long localCreatedTimeMillis;
    public String country;
    public Boolean fromFeed;


    public ItunesMusicBase() {
    }
    
    /**
     * Sets only the track id; every other field stays null until set or merged.
     */
    public ItunesMusicBase(String trackId) {
        this.trackId = trackId;
    }

    public ItunesMusicBase(String trackId, String trackName, String artistId, String artistName, String collectionName, String previewUrl, String thumbnailUrl, String genre, String releaseYear, String formattedTime, Long localCreatedTimeMillis, String country, Boolean fromFeed) {
        this.trackId = trackId;
        this.trackName = trackName;
        this.artistId = artistId;
        this.artistName = artistName;
        this.collectionName = collectionName;
        this.previewUrl = previewUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.genre = genre;
        this.releaseYear = releaseYear;
        this.formattedTime = formattedTime;
        this.localCreatedTimeMillis = localCreatedTimeMillis;
        this.country = country;
        this.fromFeed = fromFeed;
    }

    /**
     * Overwrites a field only when the argument's value is non-null, so a sparse update keeps
     * existing data. For example, if this holds trackName A and artistName B and the argument has
     * trackName C and artistName null, the result is trackName C and artistName B. An empty string
     * counts as a value and does overwrite. Merging an object into itself returns early, since
     * every assignment would be a no-op.
     */
    @Override
    public void updateNotNull(ItunesMusic i) {
        if (this == i) {
            return;
        }

        if (i.trackId != null) {
            this.trackId = i.trackId;
        }
        
        if (i.trackName != null) {
            this.trackName = i.trackName;
        }
        
        if (i.artistId != null) {
            this.artistId = i.artistId;
        }
        
        if (i.artistName != null) {
            this.artistName = i.artistName;
        }
        
        if (i.collectionName != null) {
            this.collectionName = i.collectionName;
        }
        
        if (i.previewUrl != null) {
            this.previewUrl = i.previewUrl;
        }
        
        if (i.thumbnailUrl != null) {
            this.thumbnailUrl = i.thumbnailUrl;
        }
        
        if (i.genre != null) {
            this.genre = i.genre;
        }
        
        if (i.releaseYear != null) {
            this.releaseYear = i.releaseYear;
        }
        
        if (i.formattedTime != null) {
            this.formattedTime = i.formattedTime;
        }
        
        // Compared to null, not zero, so a time of 0 still overwrites the current value.
        if (i.localCreatedTimeMillis != null) {
            this.localCreatedTimeMillis = i.localCreatedTimeMillis;
        }
        
        if (i.country != null) {
            this.country = i.country;
        }
        
        if (i.fromFeed != null) {
            this.fromFeed = i.fromFeed;
        }
    }
    /**
     * Does nothing here; a subclass can override it to adjust fields.
     */
    public void onBeforeSave() {
    }

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }
}
