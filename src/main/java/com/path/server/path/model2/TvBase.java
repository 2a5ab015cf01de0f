/*
 * Holds the fields of a TV item and copies fields from another Tv through updateNotNull, where a
 * null field in the other object leaves this one unchanged. Tv supplies the TvItem getters and the
 * JSON handling, while the plain getters and setters here just read and write fields. onBeforeSave
 * is an empty hook that Tv extends.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.views.helpers.CardPictureSource;
import com.path.common.util.ActivityHost;

import java.io.Serializable;

/**
 * Abstract because TvItem methods such as getId, getItemTitle, getThumbnailUrl and validate are
 * left for Tv to implement.
 */
public abstract class TvBase implements JsonSerializable, CardPictureSource, ActivityHost, SupportsUpdateNotNull<Tv>, TvItem, ValidateIncoming, Serializable {
    /**
     * The fields use boxed types so that null can mean "not set", which updateNotNull relies on to
     * skip a field.
     */
    public Long localCreatedTimeMillis;
    public String id;
    public String itunesId;
    public String showName;
    public String thumbnailUrl;
    public String largestThumbnailUrl;
    public String seasonNumber;
    public String description;
    public String type;
    public String seasonName;
    public String seasonUrl;
    public String rated;
    public String countryCode;
    public String genre;
    public String year;
    /**
     * Set only through the full constructor and updateNotNull; Tv neither parses nor writes it.
     */
    public Boolean fromFeed;

    public TvBase() {
    }

    public TvBase(String id) {
        this.id = id;
    }

    /**
     * Stores each argument as given, nulls included, with no checks.
     */
    public TvBase(Long localCreatedTimeMillis, String id, String itunesId, String showName, String thumbnailUrl, String largestThumbnailUrl, String seasonNumber, String description, String type, String seasonName, String seasonUrl, String rated, String countryCode, String genre, String year, Boolean fromFeed) {
        this.localCreatedTimeMillis = localCreatedTimeMillis;
        this.id = id;
        this.itunesId = itunesId;
        this.showName = showName;
        this.thumbnailUrl = thumbnailUrl;
        this.largestThumbnailUrl = largestThumbnailUrl;
        this.seasonNumber = seasonNumber;
        this.description = description;
        this.type = type;
        this.seasonName = seasonName;
        this.seasonUrl = seasonUrl;
        this.rated = rated;
        this.countryCode = countryCode;
        this.genre = genre;
        this.year = year;
        this.fromFeed = fromFeed;
    }

    @Override
    public void updateNotNull(Tv another) {
        if (this == another) {
            return;
        }
        // A non-null time from another replaces this one whether it is older or newer.
        if (another.localCreatedTimeMillis != null) {
            this.localCreatedTimeMillis = another.localCreatedTimeMillis;
        }
        if (another.id != null) {
            this.id = another.id;
        }
        if (another.itunesId != null) {
            this.itunesId = another.itunesId;
        }
        if (another.showName != null) {
            this.showName = another.showName;
        }
        if (another.thumbnailUrl != null) {
            this.thumbnailUrl = another.thumbnailUrl;
        }
        if (another.largestThumbnailUrl != null) {
            this.largestThumbnailUrl = another.largestThumbnailUrl;
        }
        if (another.seasonNumber != null) {
            this.seasonNumber = another.seasonNumber;
        }
        if (another.description != null) {
            this.description = another.description;
        }
        if (another.type != null) {
            this.type = another.type;
        }
        if (another.seasonName != null) {
            this.seasonName = another.seasonName;
        }
        if (another.seasonUrl != null) {
            this.seasonUrl = another.seasonUrl;
        }
        if (another.rated != null) {
            this.rated = another.rated;
        }
        if (another.countryCode != null) {
            this.countryCode = another.countryCode;
        }
        if (another.genre != null) {
            this.genre = another.genre;
        }
        if (another.year != null) {
            this.year = another.year;
        }
        if (another.fromFeed != null) {
            this.fromFeed = another.fromFeed;
        }
    }

    /**
     * Does nothing here; Tv overrides it to stamp localCreatedTimeMillis after calling this first.
     */
    public void onBeforeSave() {
    }

    /**
     * Plain field accessors with no checks; setting a field to null here also makes updateNotNull
     * skip it when this object is the source of a merge.
     */
    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    /**
     * There is no matching getter here; Tv returns id through TvItem's getId.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getItunesId() {
        return itunesId;
    }

    public void setItunesId(String itunesId) {
        this.itunesId = itunesId;
    }

    public String getLargestThumbnailUrl() {
        return largestThumbnailUrl;
    }

    public void setLargestThumbnailUrl(String largestThumbnailUrl) {
        this.largestThumbnailUrl = largestThumbnailUrl;
    }

    public Long getLocalCreatedTimeMillis() {
        return localCreatedTimeMillis;
    }

    public void setLocalCreatedTimeMillis(Long localCreatedTimeMillis) {
        this.localCreatedTimeMillis = localCreatedTimeMillis;
    }

    public String getRated() {
        return rated;
    }

    public void setRated(String rated) {
        this.rated = rated;
    }

    public String getSeasonName() {
        return seasonName;
    }

    public void setSeasonName(String seasonName) {
        this.seasonName = seasonName;
    }

    public String getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(String seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public String getSeasonUrl() {
        return seasonUrl;
    }

    public void setSeasonUrl(String seasonUrl) {
        this.seasonUrl = seasonUrl;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    /**
     * The matching getter is Tv's getThumbnailUrl.
     */
    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
