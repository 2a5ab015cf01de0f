/*
 * Models a movie built from JSON fields or from a constructor, and derives display text and poster
 * URLs from it. parse maps each incoming key onto the fields shared with MovieBase, including
 * alternate spellings such as genre, abridged_cast, abridged_directors and poster. unparse writes
 * every field back under both spellings. Poster lookups go through the nested Posters, which
 * stores placeholder URLs as null and falls back to a bundled no-image resource. The first cast
 * entry's character and actor are computed on first request and cached in fields, and Cast,
 * Director, Links and Ratings hold the nested JSON objects.
 */
package com.path.server.path.model2;

import com.path.R;
import com.path.base.App;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.base.util.network.HttpDiskCache;
import com.path.common.util.guava.Lists;

import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import com.path.base.util.json.JsonSerializable;
import java.io.Serializable;

public class Movie extends MovieBase {
    /**
     * Matches URLs ending in poster_default.gif. pruneDefault turns such URLs into null so they
     * never win a poster lookup.
     */
    static final Pattern NO_POSTER = Pattern.compile(".*.poster_default\\.gif$");
    /**
     * Local resource URL returned whenever no real poster URL is available.
     */
    static final String defaultPosterUrl = HttpDiskCache.createResourceUrl(R.drawable.movie_noimg);

    /**
     * Cache filled by findFirstCharacterInfo. Null means not yet computed, and an empty string
     * means there was nothing to find.
     */
    private String firstCharacter;
    private String firstActor;
    private String ratingString;

    public Movie() {
        super();
    }

    public Movie(String id) {
        super(id);
    }

    public Movie(Long localCreatedTimeMillis, String id, String title, Integer year, String rated, Integer runtime, Boolean fromFeed,
                 List<String> genres, Integer totalViews, String description, String criticsConsensus, String synopsis,
                 Movie.Ratings ratings, List<Movie.Cast> cast, Movie.Posters posters, List<Movie.Director> directors, Movie.Links links) {
        super(localCreatedTimeMillis, id, title, year, rated, runtime, fromFeed, genres, totalViews, description, criticsConsensus, synopsis, ratings, cast, posters, directors, links);
    }

    /**
     * Returns the largest poster available, or the default image when posters was never set.
     */
    public String getPoster() {
        if (posters == null) return defaultPosterUrl;
        return posters.getBiggest();
    }

    @Override
    public String getCardPictureUrl() {
        // Screens denser than mdpi get the largest poster and others get the mid-size one, so
        // lower-density devices load smaller images.
        return BaseViewUtils.isAboveMdpi(App.getInstance()) ? getPoster() : getMediumPoster();
    }

    public String getMediumPoster() {
        if (posters == null) return defaultPosterUrl;
        return posters.getMediumBiggest();
    }

    /**
     * Returns the smallest poster available. If posters is missing or its smallest candidate is
     * blank, it falls back to getPoster, which itself ends at the default image.
     */
    public String getThumbnailPoster() {
        if (posters == null) {
            return getPoster();
        }
        String poster = posters.getSmallest();
        if (StringUtils.isBlank(poster)) {
            poster = getPoster();
        }
        return poster;
	}

    public String getYearString() {
        return String.valueOf(year);
    }

    /**
     * Uses description, or synopsis when description is blank, then appends the critics consensus
     * after a blank line. Example: a blank description, synopsis "S" and consensus "C" give
     * "S\n\nC", while all three blank except consensus "C" gives "C". The result can be null or
     * blank when all three are.
     */
    public String getOverlayDescription() {
        String overlayDescription = StringUtils.isNotBlank(description) ? description : synopsis;
        if (StringUtils.isNotBlank(criticsConsensus)) {
            overlayDescription = StringUtils.isNotBlank(overlayDescription) ? overlayDescription + "\n\n" + criticsConsensus : criticsConsensus;
        }
        return overlayDescription;
    }

    /**
     * Computed on the first call only. Later changes to cast are not reflected, because the cached
     * value is no longer null.
     */
    public String getFirstCharacter() {
        if (firstCharacter != null) {
            return firstCharacter;
        }
        findFirstCharacterInfo();
        return firstCharacter;
    }

    public String getFirstActor() {
        if (firstActor != null) {
            return firstActor;
        }
        findFirstCharacterInfo();
        return firstActor;
    }

    /**
     * Takes the first character name and the actor name from the first cast entry. When cast is
     * null or empty, or the first entry has no characters, both are set to the empty string, so
     * the getters treat the result as cached and do not scan again.
     */
    private void findFirstCharacterInfo() {
        List<Movie.Cast> cast = this.cast;
        if (cast != null && cast.size() > 0 && cast.get(0).characters != null && cast.get(0).characters.size() > 0) {
            firstCharacter = cast.get(0).characters.get(0);
            firstActor = cast.get(0).name;
        } else {
            firstActor = firstCharacter = "";
        }
    }

    /**
     * A movie counts as valid only with a non-blank id and a non-blank title; every other field
     * may be absent.
     */
    @Override
    public boolean validate() {
        return StringUtils.isNotBlank(id) && StringUtils.isNotBlank(title);
    }

    /**
     * Stamps the local creation time just before saving, replacing any value that was parsed or
     * passed to the constructor.
     */
    @Override
    public void onBeforeSave() {
        super.onBeforeSave();
        this.localCreatedTimeMillis = System.currentTimeMillis();
    }

    /**
     * Called once per JSON key; it returns true when the key was consumed and false for unknown
     * keys. Several keys feed the same field (genre and genres, cast and abridged_cast, directors
     * and abridged_directors), so whichever arrives last wins.
     */
    @Override
    public boolean parse(Parser parser) throws IOException {
        switch (parser.getName()) {
            case "localCreatedTimeMillis" :
                localCreatedTimeMillis = parser.getLong();
                return true;
            case "id" :
                setId(parser.getString());
                return true;
            case "title" :
                title = parser.getString();
                return true;
            case "year" :
                year = parser.getInt();
                return true;
            case "rated" :
                rated = parser.getString();
                return true;
            case "runtime" :
                runtime = parser.getInt();
                return true;
            case "fromFeed" :
                fromFeed = parser.getBoolean();
                return true;
            // A single genre becomes a one-element list, replacing any list read earlier.
            case "genre" :
                genres = Lists.newArrayList(new String[]{parser.getString()});
                return true;
            case "genres" :
                genres = parser.readStringList();
                return true;
            case "total_views" :
                totalViews = parser.getInt();
                return true;
            case "description" :
                description = parser.getString();
                return true;
            case "critics_consensus" :
                criticsConsensus = parser.getString();
                return true;
            case "synopsis" :
                synopsis = parser.getString();
                return true;
            case "ratings" :
                ratings = parser.readObject(Movie.Ratings.class);
                return true;
            case "abridged_cast" :
                cast = parser.readObjectList(Movie.Cast.class);
                return true;
            case "cast" :
                cast = parser.readObjectList(Movie.Cast.class);
                return true;
            case "directors" :
                directors = parser.readObjectList(Movie.Director.class);
                return true;
            case "abridged_directors" :
                directors = parser.readObjectList(Movie.Director.class);
                return true;
            case "posters" :
                posters = parser.readObject(Movie.Posters.class);
                return true;
            // Puts a single poster URL into Posters.original, creating the holder if needed, and
            // stores placeholder URLs as null. A posters object arriving later replaces this
            // holder and the URL along with it.
            case "poster" :
                if (posters == null) {
                    posters = new Movie.Posters();
                }
                posters.original = Movie.Posters.pruneDefault(parser.getString());
                return true;
            case "links" :
                links = parser.readObject(Movie.Links.class);
                return true;
        }
        return false;
    }

    /**
     * Writes each list under both of its keys and the first genre as genre, so a reader looking
     * for either key finds data. poster comes from getPoster, so a movie without posters still
     * writes the default image URL. Read back in the written order, genres follows genre and
     * posters follows poster, so the full values overwrite the single ones.
     */
    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
            .writeField("genre", genres != null && genres.size() > 0 ? genres.get(0) : null)
            .writeField("fromFeed", fromFeed)
            .writeField("genres", genres)
            .writeField("critics_consensus", criticsConsensus)
            .writeField("runtime", runtime)
            .writeField("localCreatedTimeMillis", localCreatedTimeMillis)
            .writeField("links", links)
            .writeField("id", getId())
            .writeField("title", title)
            .writeField("cast", cast)
            .writeField("description", description)
            .writeField("abridged_directors", directors)
            .writeField("poster", getPoster())
            .writeField("abridged_cast", cast)
            .writeField("synopsis", synopsis)
            .writeField("year", year)
            .writeField("rated", rated)
            .writeField("directors", directors)
            .writeField("total_views", totalViews)
            .writeField("posters", posters)
            .writeField("ratings", ratings);
    }

    /**
     * fromFeed is a Boolean, and null counts as false.
     */
    public boolean isFromFeed() {
        return Boolean.TRUE.equals(fromFeed);
    }


/**
 * Cast member holding a person id, a name and the list of characters played. The first entry in a
 * movie's cast drives getFirstCharacter and getFirstActor.
 */
public static class Cast implements JsonSerializable, Serializable {

    private static final long serialVersionUID = 0x1;
    public String id;
    public List<String> characters;
    public String name;

    /**
     * Returns false for any key other than id, characters and name; characters is read as a string
     * list.
     */
    @Override
    public boolean parse(Parser parser) throws IOException {

        switch (parser.getName()) {
            case "id" :
                id = parser.getString();
                return true;
            case "characters" :
                characters = parser.readStringList();
                return true;
            case "name" :
                name = parser.getString();
                return true;

        }

        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
            .writeField("id", id)
            .writeField("characters", characters)
            .writeField("name", name);
    }

    public List<String> getCharacters() {
        return characters;
    }

    public void setCharacters(List<String> characters) {
        this.characters = characters;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/**
 * Director that carries only a name; parse consumes only the name key.
 */
public static class Director implements JsonSerializable, Serializable {

    private static final long serialVersionUID = 0x1;
    public String name;

    @Override
    public boolean parse(Parser parser) {
        final String name = parser.getName();
        switch (name) {
            case "name" :
                this.name = parser.getString();
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("name", name);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/**
 * Related-resource URLs for the movie. Each is read and written as a plain string under its own
 * key.
 */
public static class Links implements JsonSerializable, Serializable {

    private static final long serialVersionUID = 0x1;
    public String alternate;
    public String self;
    public String reviews;
    public String cast;
    public String clips;
    public String similar;

    /**
     * Returns true for the six link keys and false for anything else.
     */
    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "alternate" :
                alternate = parser.getString();
                return true;
            case "self" :
                self = parser.getString();
                return true;
            case "reviews" :
                reviews = parser.getString();
                return true;
            case "cast" :
                cast = parser.getString();
                return true;
            case "clips" :
                clips = parser.getString();
                return true;
            case "similar" :
                similar = parser.getString();
                return true;

        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
            .writeField("alternate", alternate)
            .writeField("self", self)
            .writeField("reviews", reviews)
            .writeField("cast", cast)
            .writeField("clips", clips)
            .writeField("similar", similar);
    }

    public String getAlternate() {
        return alternate;
    }

    public void setAlternate(String alternate) {
        this.alternate = alternate;
    }

    public String getCast() {
        return cast;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public String getClips() {
        return clips;
    }

    public void setClips(String clips) {
        this.clips = clips;
    }

    public String getReviews() {
        return reviews;
    }

    public void setReviews(String reviews) {
        this.reviews = reviews;
    }

    public String getSelf() {
        return self;
    }

    public void setSelf(String self) {
        this.self = self;
    }

    public String getSimilar() {
        return similar;
    }

    public void setSimilar(String similar) {
        this.similar = similar;
    }
}

/**
 * Poster URLs in several sizes. Values set through parse, Movie.parse or Movie.setPoster pass
 * through pruneDefault, so placeholders are stored as null. The setters in this class store values
 * as given.
 */
public static class Posters implements JsonSerializable, Serializable {

    private static final long serialVersionUID = 0x1;
    private String profile;
    private String thumbnail;
    /**
     * Package-private so that Movie can set it directly from a single poster URL.
     */
    String original;
    private String detailed;

    /**
     * Turns placeholder poster URLs into null so firstNotBlank skips them; a null link stays
     * null.
     */
    static String pruneDefault(String link) {
        // Example: a URL ending in /poster_default.gif gives null, and one ending in /abc.jpg is
        // returned unchanged.
        return link == null || Movie.NO_POSTER.matcher(link).matches() ? null : link;
    }

    /**
     * Tries candidates from smallest to largest: thumbnail, profile, detailed, original, then the
     * default image. Example: a null thumbnail and a profile of "p.jpg" return "p.jpg".
     */
    public String getSmallest() {
        return firstNotBlank(thumbnail, profile, detailed, original, Movie.defaultPosterUrl);
    }

    /**
     * Tries the largest first: original, detailed, profile, thumbnail, then the default image.
     */
    public String getBiggest() {
        return firstNotBlank(original, detailed, profile, thumbnail, Movie.defaultPosterUrl);
    }

    /**
     * Skips original and starts at detailed, so it returns a mid-size image when one exists.
     */
    public String getMediumBiggest() {
        return firstNotBlank(detailed, profile, thumbnail, Movie.defaultPosterUrl);
    }

    /**
     * Returns the first argument that is not null, empty or whitespace. It returns null only if
     * every argument is blank, which for the callers above also requires the default URL to be
     * blank.
     */
    private String firstNotBlank(String... s) {
        for (String str : s) {
            if (StringUtils.isNotBlank(str)) {
                return str;
            }
        }
        return null;
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "profile" :
                profile = pruneDefault(parser.getString());
                return true;

            case "thumbnail" :
                thumbnail = pruneDefault(parser.getString());
                return true;

            case "original" :
                original = pruneDefault(parser.getString());
                return true;

            case "detailed" :
                detailed = pruneDefault(parser.getString());
                return true;

        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
            .writeField("original", original)
            .writeField("thumbnail", thumbnail)
            .writeField("profile", profile)
            .writeField("detailed", detailed);
    }

    public String getDetailed() {
        return detailed;
    }

    public void setDetailed(String detailed) {
        this.detailed = detailed;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}

/**
 * Critic and audience ratings. The scores are ints, so a score missing from the input reads as 0
 * and is written back as 0.
 */
public static class Ratings implements JsonSerializable, Serializable {

    private static final long serialVersionUID = 0x1;
    public String criticsRating;
    public int criticsScore;
    public String audienceRating;
    public int audienceScore;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "critics_rating" :
                criticsRating = parser.getString();
                return true;

            case "critics_score" :
                criticsScore = parser.getInt();
                return true;

            case "audience_rating" :
                audienceRating = parser.getString();
                return true;

            case "audience_score" :
                audienceScore = parser.getInt();
                return true;

        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
            .writeField("critics_rating", criticsRating)
            .writeField("critics_score", criticsScore)
            .writeField("audience_rating", audienceRating)
            .writeField("audience_score", audienceScore);
    }

    public String getAudienceRating() {
        return audienceRating;
    }

    public void setAudienceRating(String audienceRating) {
        this.audienceRating = audienceRating;
    }

    public int getAudienceScore() {
        return audienceScore;
    }

    public void setAudienceScore(int audienceScore) {
        this.audienceScore = audienceScore;
    }

    public String getCriticsRating() {
        return criticsRating;
    }

    public void setCriticsRating(String criticsRating) {
        this.criticsRating = criticsRating;
    }

    public int getCriticsScore() {
        return criticsScore;
    }

    public void setCriticsScore(int criticsScore) {
        this.criticsScore = criticsScore;
    }
}

    public String getRatingString() {
        return ratingString;
    }

    /**
     * Alias for setCasts; both write the single cast field that abridged_cast and cast parse into.
     */
    public void setAbridgedCast(List<Movie.Cast> abridgedCast) {
        this.cast = abridgedCast;
    }

    public List<Movie.Director> getAbridgedDirectors() {
        return directors;
    }

    /**
     * Shares the directors field with the directors key, so abridged and full lists are not kept
     * apart.
     */
    public void setAbridgedDirectors(List<Movie.Director> abridgedDirectors) {
        this.directors = abridgedDirectors;
    }

    public List<Movie.Cast> getCasts() {
        return cast;
    }

    public void setCasts(List<Movie.Cast> casts) {
        this.cast = casts;
    }

    /**
     * Replaces the genre list with a one-element list holding genre.
     */
    public void setGenre(String genre) {
        genres = Lists.newArrayList(new String[]{genre});
    }

    /**
     * Returns localCreatedTimeMillis, the same value that onBeforeSave stamps from
     * System.currentTimeMillis.
     */
    public Long getLocalCreatedNanotime() {
        return localCreatedTimeMillis;
    }

    public void setLocalCreatedNanotime(Long localCreatedNanotime) {
        this.localCreatedTimeMillis = localCreatedNanotime;
    }

    /**
     * Behaves like the poster JSON key: it prunes the URL and stores it as Posters.original,
     * creating the holder if absent.
     */
    public void setPoster(String poster) {
        if (posters == null) {
            posters = new Movie.Posters();
        }
        posters.original = Movie.Posters.pruneDefault(poster);
    }
}
