/*
 * Holds a movie's data as nullable public fields with bean accessors: ids, rating text, runtime,
 * year, genres, cast, posters, directors and links. updateNotNull folds another Movie into this
 * one under two rules. getId answers an interface method from the implemented contracts.
 * onBeforeSave is an empty hook.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.views.helpers.CardPictureSource;
import com.path.common.util.ActivityHost;

import java.io.Serializable;
import java.util.List;

public abstract class MovieBase implements JsonSerializable, CardPictureSource, ActivityHost, SupportsUpdateNotNull<Movie>, ValidateIncoming, Serializable {

    /**
     * Assigned only by the constructor, the public field or updateNotNull. Nothing in this class
     * sets it from the clock.
     */
    public Long localCreatedTimeMillis;

    public String id;

    public String rated;

    public Integer runtime;

    public String title;

    public Integer year;

    public Boolean fromFeed;

    public List<String> genres;

    public Integer totalViews;

    public String description;

    public String synopsis;

    public String criticsConsensus;

    public Movie.Ratings ratings;

    public List<Movie.Cast> cast;

    public Movie.Posters posters;

    public List<Movie.Director> directors;

    public Movie.Links links;

    public MovieBase() {}

    public MovieBase(String id) {

        this.id = id;
    }

    public MovieBase(Long localCreatedTimeMillis, String id, String rated, Integer runtime, String title, Integer year,
                     Boolean fromFeed, List<String> genres, Integer totalViews, String description, String synopsis,
                     String criticsConsensus, Movie.Ratings ratings, List<Movie.Cast> cast, Movie.Posters posters,
                     List<Movie.Director> directors, Movie.Links links) {

        this.localCreatedTimeMillis = localCreatedTimeMillis;
        this.id = id;
        this.rated = rated;
        this.runtime = runtime;
        this.title = title;
        this.year = year;
        this.fromFeed = fromFeed;
        this.genres = genres;
        this.totalViews = totalViews;
        this.description = description;
        this.synopsis = synopsis;
        this.criticsConsensus = criticsConsensus;
        this.ratings = ratings;
        this.cast = cast;
        this.posters = posters;
        this.directors = directors;
        this.links = links;
    }

    @Override
    public String getId() {

        return id;
    }

    public void setId(String id) {

        this.id = id;
    }

    /**
     * Overwrites a field from other when other's value is non-null, for localCreatedTimeMillis
     * through synopsis and for posters. criticsConsensus, ratings, cast, directors and links keep
     * a value already set here and take other's only when this side is null.
     */
    @Override
    public void updateNotNull(Movie other) {

        // A self-merge would change nothing, so it returns early. other must be non-null, since
        // its fields are read next.
        if (this==other) return;

        if (other.localCreatedTimeMillis != null) {
            localCreatedTimeMillis = other.localCreatedTimeMillis;
        }

        if (other.id != null) {
            id = other.id;
        }

        if (other.rated != null) {
            rated = other.rated;
        }

        if (other.runtime != null) {
            runtime = other.runtime;
        }

        if (other.title != null) {
            title = other.title;
        }

        // Year 2010 here and 2012 in other gives 2012. A null year in other leaves 2010.
        if (other.year != null) {
            year = other.year;
        }

        if (other.fromFeed != null) {
            fromFeed = other.fromFeed;
        }

        if (other.genres != null) {
            genres = other.genres;
        }

        if (other.totalViews != null) {
            totalViews = other.totalViews;
        }

        if (other.description != null) {
            description = other.description;
        }

        if (other.synopsis != null) {
            synopsis = other.synopsis;
        }

        // Keep rule: "Fresh" here stays even if other says "Rotten". With null here, other's value
        // is copied even if it is also null.
        if (criticsConsensus == null) {
            criticsConsensus = other.criticsConsensus;
        }

        if (ratings == null) {
            ratings = other.ratings;
        }

        // cast keeps an existing list while posters below is replaced, so a merge can refresh
        // posters without touching cast.
        if (cast == null) {
            cast = other.cast;
        }

        if (other.posters != null) {
            posters = other.posters;
        }

        if (directors == null) {
            directors = other.directors;
        }

        if (links == null) {
            links = other.links;
        }

    }

    /**
     * Empty here, and nothing in this class calls it.
     */
    public void onBeforeSave(){

    }

    public String getCriticsConsensus() {
        return criticsConsensus;
    }

    public void setCriticsConsensus(String criticsConsensus) {
        this.criticsConsensus = criticsConsensus;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the list reference itself, not a copy, so changes a caller makes alter this movie's
     * directors.
     */
    public List<Movie.Director> getDirectors() {
        return directors;
    }

    public void setDirectors(List<Movie.Director> directors) {
        this.directors = directors;
    }

    /**
     * Returns the boxed Boolean, which can be null. Unboxing it unchecked throws
     * NullPointerException.
     */
    public Boolean getFromFeed() {
        return fromFeed;
    }

    public void setFromFeed(Boolean fromFeed) {
        this.fromFeed = fromFeed;
    }

    public List<String> getGenres() {
        return genres;
    }

    public void setGenres(List<String> genres) {
        this.genres = genres;
    }

    public Movie.Links getLinks() {
        return links;
    }

    public void setLinks(Movie.Links links) {
        this.links = links;
    }

    public Movie.Posters getPosters() {
        return posters;
    }

    public void setPosters(Movie.Posters posters) {
        this.posters = posters;
    }

    public String getRated() {
        return rated;
    }

    public void setRated(String rated) {
        this.rated = rated;
    }

    public Movie.Ratings getRatings() {
        return ratings;
    }

    public void setRatings(Movie.Ratings ratings) {
        this.ratings = ratings;
    }

    public Integer getRuntime() {
        return runtime;
    }

    public void setRuntime(Integer runtime) {
        this.runtime = runtime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getTotalViews() {
        return totalViews;
    }

    public void setTotalViews(Integer totalViews) {
        this.totalViews = totalViews;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }
}
