/*
 * Gathers the side-loaded entities of a JSON reply into maps keyed by their JSON object keys.
 * postProcess then saves them into the app's model and cache singletons in a fixed order. First
 * the single user, then books, movies, tv and users are filtered, saved and cleared; location
 * snapshots become cities; cities, places and music are swapped for the instances the stores
 * return; artists, authors and actors are filled from those stores. Next come a subclass hook,
 * validation that can throw or substitute a default cover, a session moment-count update, and
 * cache, which merges and saves the cover or schedules a limited number of refetches while it is
 * pending. The pipeline methods are final, so subclasses extend it only through the three empty
 * protected hooks.
 */
package com.path.server.path.response2;

import com.path.base.UserSession;
import com.path.base.events.user.ReceivedUpdatedUserCoverEvent;
import com.path.base.jobs.user.FetchUserCoverJob;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.ModelUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Maps;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Preconditions;
import com.path.jobs.NormalJobManager;
import com.path.model.ArtistCache;
import com.path.model.BookModel;
import com.path.model.CityCache;
import com.path.model.CoverModel;
import com.path.model.FoursquarePlaceModel;
import com.path.model.ItunesMusicModel;
import com.path.model.MovieModel;
import com.path.model.TvCache;
import com.path.model.UserModel;
import com.path.server.path.model2.Actor;
import com.path.server.path.model2.Artist;
import com.path.server.path.model2.Author;
import com.path.server.path.model2.Book;
import com.path.server.path.model2.City;
import com.path.server.path.model2.Cover;
import com.path.server.path.model2.Coverstory;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.ItunesMusic;
import com.path.server.path.model2.Location;
import com.path.server.path.model2.LocationSnapshot;
import com.path.server.path.model2.Movie;
import com.path.server.path.model2.ServerProcessingState;
import com.path.server.path.model2.Tv;
import com.path.server.path.model2.User;
import com.path.server.path.model2.ValidateIncoming;
import com.path.server.path.response.RequiresPostProcessing;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base class for all the response to corresponds with the model classes
 * This base class helps to create the model object based from the JSON data
 * Also it saves them to the local storage and notify any event listeners
 */
public class BaseResponse implements JsonSerializable, RequiresPostProcessing, Serializable {
    /**
     * With the strict less-than test in cache, counts 1 to 4 schedule a fetch job, so at most four
     * jobs are queued per cover id; the fifth and later pending replies schedule none.
     */
    private static final int FETCH_PENDING_COVER_LIMIT = 5;
    /**
     * Shared by every instance and thread and keyed by cover id; this class only creates and
     * increments entries, never removing or resetting them.
     */
    private static final Map<String, AtomicInteger> getPendingCoverMap = new ConcurrentHashMap<>();

    /**
     * Each map is keyed by the entity's key in the JSON object; parse sets only the fields whose
     * names appear, so any of them may stay null.
     */
    public Map<String, Actor> actors;
    public Map<String, Author> authors;
    public Map<String, Artist> artists;
    public Map<String, FoursquarePlace> places;
    public Map<String, City> cities;
    public Map<String, Movie> movies;
    public Map<String, Tv> tvs;
    public Map<String, Book> books;
    public Map<String, ItunesMusic> music;
    public Map<String, User> users;
    public User user;
    public Map<String, LocationSnapshot> locations;
    public Cover cover;
    public List<Coverstory> coverstories;
    /**
     * Set only by postProcess, as the key set of the users map, just before that field is nulled.
     */
    public Set<String> userIds;

    public Map<String, Actor> getActors() {
        return actors;
    }

    public Map<String, Author> getAuthors() {
        return authors;
    }

    public Map<String, Artist> getArtists() {
        return artists;
    }

    public Map<String, City> getCities() {
        return cities;
    }

    public User getUser() {
        return user;
    }

    public Cover getCover() {
        return cover;
    }

    @Override
    public final void postProcess() {
        final BookModel bookModel = BookModel.getInstance();
        final MovieModel movieModel = MovieModel.getInstance();
        final TvCache tvCache = TvCache.getInstance();
        final CityCache cityCache = CityCache.getInstance();
        final FoursquarePlaceModel placeModel = FoursquarePlaceModel.getInstance();
        final ItunesMusicModel musicModel = ItunesMusicModel.getInstance();
        final ArtistCache artistCache = ArtistCache.getInstance();
        final UserModel userModel = UserModel.getInstance();
        final UserSession userSession = UserSession.getInstance();

        // The instance returned by save replaces the parsed one, so the cover fallback and session
        // check below use the stored user.
        if (user != null && user.validate()) {
            user = userModel.save(user);
        }

        if (books != null) {
            // Invalid entries are removed before flagging, so only valid books are marked fromFeed
            // and saved; movies and tv follow the same pattern.
            ModelUtils.removeInvalidValues(books);
            for (Book book : books.values()) {
                book.fromFeed = true;
            }
            bookModel.saveAll(books.values());
        }
        // Nulled whether present or not, so after postProcess books, movies, tvs and users are
        // always null and unparse no longer writes their contents.
        books = null;

        if (movies != null) {
            ModelUtils.removeInvalidValues(movies);
            for (Movie movie : movies.values()) {
                movie.fromFeed = true;
            }
            movieModel.saveAll(movies.values());
        }
        movies = null;

        if (tvs != null) {
            ModelUtils.removeInvalidValues(tvs);
            for (Tv tv : tvs.values()) {
                tv.fromFeed = true;
            }

            tvCache.saveAll(tvs.values());
        }
        tvs = null;

        if (users != null) {
            ModelUtils.removeInvalidValues(users);
            userModel.saveAll(users.values());
            // The key set stays a view of the users map, so userIds keeps the saved ids after the
            // field itself is cleared.
            userIds = users.keySet();
        }
        users = null;

        if (locations != null) {
            // This local list shadows the cities field: cities derived from snapshots go straight
            // to cityCache and are not added to the cities map.
            final List<City> cities = Lists.newArrayList();

            for (Map.Entry<String, LocationSnapshot> e : locations.entrySet()) {
                LocationSnapshot snapshot = e.getValue();
                Location location = snapshot.location;

                // Snapshots with no location or no cityId are skipped; the locations map is left
                // in place after its cities are saved.
                if (location != null && location.cityId != null) {
                    City city = new City();
                    city.id = location.cityId;
                    city.name = location.city;
                    city.province = location.province;
                    city.country = location.country;
                    cities.add(city);
                }

            }
            cityCache.saveAll(cities);
        }

        if (cities != null) {
            // An explicit iterator is used so invalid cities can be removed mid-loop without a
            // ConcurrentModificationException.
            Iterator<Map.Entry<String, City>> cityIterator = cities.entrySet().iterator();
            final List<City> citiesToCache = Lists.newArrayList();

            while (cityIterator.hasNext()) {
                Map.Entry<String, City> entry = cityIterator.next();
                City city = entry.getValue();

                city.fill(userModel);
                if (city.validate()) {
                    citiesToCache.add(city);
                } else {
                    cityIterator.remove();
                }
            }

            // The map is rebuilt from the instances saveAll returns, keyed by city id, so a city
            // sent under JSON key "c1" with id "42" ends up under "42".
            cities = new HashMap<>();
            for (City cachedCity : cityCache.saveAll(citiesToCache)) {
                cities.put(cachedCity.id, cachedCity);
            }
        }

        if (places != null) {
            // Unlike cities, the same places map object is kept: it is cleared and refilled with
            // the saved instances, keyed by getId().
            Iterator<Map.Entry<String, FoursquarePlace>> placeIterator = places.entrySet().iterator();
            while (placeIterator.hasNext()) {
                Map.Entry<String, FoursquarePlace> entry = placeIterator.next();
                FoursquarePlace place = entry.getValue();

                place.fill(userModel);
                if (place.validate()) {
                    place.fromFeed = true;
                } else {
                    placeIterator.remove();
                }
            }

            List<FoursquarePlace> cachedPlaces = placeModel.saveAll(places.values());
            places.clear();
            for (FoursquarePlace place : cachedPlaces) {
                places.put(place.getId(), place);
            }
        }

        if (music != null) {
            ModelUtils.removeInvalidValues(music);
            for (ItunesMusic music : music.values()) {
                music.fromFeed = true;
            }
            // Saved tracks are indexed by trackId so each original entry can be matched to its
            // stored instance.
            Map<String, ItunesMusic> cachedMusic = new HashMap<>();
            for (ItunesMusic cachedTrack : musicModel.saveAll(music.values())) {
                cachedMusic.put(cachedTrack.trackId, cachedTrack);
            }
            Map<String, ItunesMusic> tempMusic = Maps.newHashMap();
            // Original keys are kept but now point to the cached track; for example key "a" whose
            // trackId is "t1" maps to the saved "t1" instance, and an entry whose trackId saveAll
            // did not return is dropped.
            for (Map.Entry<String, ItunesMusic> musicEntry : music.entrySet()) {
                ItunesMusic cache = cachedMusic.get(musicEntry.getValue().trackId);
                if (cache != null) {
                    tempMusic.put(musicEntry.getKey(), cache);
                }
            }
            music = tempMusic;
        }

        if (artists != null) {
            for (Artist artist : artists.values()) {
                // Artists receive the rebuilt music map, which is null when the reply had no
                // music.
                artist.fill(music, userModel);
            }
            artistCache.saveAll(artists.values());
        }

        if (authors != null) {
            for (Map.Entry<String, Author> entry : authors.entrySet()) {
                final Author author = entry.getValue();
                // Leaderboards are filled only after books and users are saved above; authors
                // themselves are not saved here.
                if (author.leaderboards != null) {
                    author.leaderboards.fillUsers(userModel);
                    author.leaderboards.fillBooks(bookModel);
                }
            }
        }

        if (actors != null) {
            for (Map.Entry<String, Actor> entry : actors.entrySet()) {
                Actor actor = entry.getValue();
                if (actor.leaderboards != null) {
                    actor.leaderboards.fillUsers(userModel);
                    actor.leaderboards.fillMovies(movieModel);
                }
            }
        }

        // A cover with an id takes its user from the store; without an id it falls back to the
        // response's own user when one exists.
        if (cover != null && cover.id != null) {
            User coverUser = userModel.get(cover.id);
            cover.setUser(coverUser);
        } else if (cover != null && user != null) {
            cover.setUser(user);
        }

        _postProcessBeforeValidate();
        // If validate throws, the session update and cache below are skipped, although entities
        // saved above stay saved.
        validate();

        // Update the session's moment count when the cover belongs to the current user
        if (cover != null && user != null && !user.getId().equals(userSession.getUserId())) {
        } else if (cover != null && user != null) {
            // Reached only when both cover and user are present and the user's id equals the
            // session's user id; the session then takes the cover's total moment count and a
            // supers update is scheduled.
            userSession.setNumMoments(cover.getTotalMoments());
            AnalyticsReporter.getInstance().scheduleSupersUpdate();
        }

        cache();
    }

    /**
     * Artists, cover and coverstories are checked here, then the subclass hook runs; an invalid
     * artist or an id-less invalid cover aborts with a RuntimeException.
     */
    protected final void validate() {
        if (artists != null) {
            for (Artist artist : artists.values()) {
                if (!artist.validate()) {
                    // Artists were already saved by artistCache before this check runs, so
                    // throwing here does not undo that save.
                    throw new RuntimeException();
                }
            }
        }

        if (cover != null && !cover.validate()) {
            String coverUserId = this.cover.id;

            if (coverUserId == null) {
                ErrorReporting.report("Malformed 'cover' response. Could not create default cover as user ID was null");

                throw new RuntimeException("Malformed 'cover' response. Could not create default cover as user ID was null");
            }

            // An invalid cover that still has a user id is replaced by a default cover for that id
            // and reported, instead of failing the whole response.
            this.cover = Cover.createDefaultCover(coverUserId);
            cover.getUser();

            ErrorReporting.report("Malformed 'cover' response. Created default cover. User ID = " + coverUserId);
        }

        if (coverstories != null) {
            // Invalid coverstories are dropped instead of failing the response.
            ModelUtils.removeInvalid(coverstories);
        }

        _validate();
    }

    /**
     * A pending cover is never saved; only a non-pending cover is merged and stored.
     */
    protected final void cache() {
        if (cover != null) {
            CoverModel coverModel = CoverModel.getInstance();

            // Attempt to fetch cover if it is not available on the server yet
            if (cover.state == ServerProcessingState.pending) {
                AtomicInteger atomicInteger;
                // Synchronizing makes the get-then-put atomic, so concurrent replies for the same
                // cover id share one counter instead of each creating its own.
                synchronized (getPendingCoverMap) {
                    atomicInteger = getPendingCoverMap.get(cover.id);

                    if (atomicInteger == null) {
                        atomicInteger = new AtomicInteger(0);
                        getPendingCoverMap.put(cover.id, atomicInteger);
                    }
                }

                // Each pending reply increments the count; for example the third pending reply for
                // an id sees 3, below 5, and queues a fetch.
                if (atomicInteger.incrementAndGet() < FETCH_PENDING_COVER_LIMIT) {
                    NormalJobManager.getInstance().addJob(FetchUserCoverJob.createForUser(cover.id, true, true, 5000L));
                }
            } else {
                // isSame starts true and turns false only when a stored cover exists and differs,
                // so a cover seen for the first time posts no update event.
                boolean isSame = true;

                // Get original cover, if any
                Cover originalCover = null;
                if (cover.id != null) {
                    originalCover = coverModel.get(cover.id);
                }

                if (originalCover != null) {
                    isSame = originalCover.isTheSame(cover);
                }

                // Get the original cover instance if it was memory cached previously
                if (originalCover != null) {
                    // Fields left null in the new cover keep their stored values, and the field
                    // then refers to the merged stored object, which is what gets saved and
                    // posted.
                    originalCover.updateNotNull(cover);
                    cover = originalCover;
                }
                coverModel.save(cover);

                // Notify of change if there were changes and there was a pre-existing cover
                if (!isSame) {
                    EventBus.getDefault().post(new ReceivedUpdatedUserCoverEvent(cover));
                }
            }
        }

        _cache();
    }

    /**
     * Hooks run in pipeline order: _postProcessBeforeValidate after all entity saving, _validate
     * at the end of validate, _cache at the end of cache.
     */
    protected void _cache() {}
    protected void _postProcessBeforeValidate() {}
    protected void _validate() {}

    @Override
    public boolean parse(Parser parser) throws IOException {
        // Returns false for any name not listed; the JSON key "tv" fills the tvs field.
        switch (parser.getName()) {
        case "user":
            user = parser.readObject(User.class);
            return true;

        case "books":
            books = parser.readObjectMap(Book.class);
            return true;

        case "places":
            places = parser.readObjectMap(FoursquarePlace.class);
            return true;

        case "cities":
            cities = parser.readObjectMap(City.class);
            return true;

        case "music":
            music = parser.readObjectMap(ItunesMusic.class);
            return true;

        case "artists":
            artists = parser.readObjectMap(Artist.class);
            return true;

        case "authors":
            authors = parser.readObjectMap(Author.class);
            return true;

        case "actors":
            actors = parser.readObjectMap(Actor.class);
            return true;

        case "movies":
            movies = parser.readObjectMap(Movie.class);
            return true;

        case "tv":
            tvs = parser.readObjectMap(Tv.class);
            return true;

        case "users":
            users = parser.readObjectMap(User.class);
            return true;

        case "locations":
            locations = parser.readObjectMap(LocationSnapshot.class);
            return true;

        case "coverstories":
            coverstories = parser.readObjectList(Coverstory.class);
            return true;

        case "cover":
            cover = parser.readObject(Cover.class);
            return true;

        default:
            return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // userIds is never written; after postProcess the cleared books, movies, tvs and users
        // fields are null here.
        unparser
            .writeField("books", books)
            .writeField("cover", cover)
            .writeField("locations", locations)
            .writeField("users", users)
            .writeField("tv", tvs)
            .writeField("movies", movies)
            .writeField("music", music)
            .writeField("actors", actors)
            .writeField("artists", artists)
            .writeField("authors", authors)
            .writeField("cities", cities)
            .writeField("places", places)
            .writeField("user", user)
            .writeField("coverstories", coverstories);
    }

    /**
     * A user and the time of the event, with the time kept as fractional seconds.
     */
    public static class SeenIt implements JsonSerializable, ValidateIncoming, Serializable {
        public float timestampInSeconds;
        public User user;
        public String userId;

        @Override
        public boolean validate() {
            // Valid only when userId and user are both set and the nested user passes its own
            // validate; any RuntimeException becomes false.
            try {
                Preconditions.checkNotNull(userId);
                Preconditions.checkNotNull(user);
                if (!user.validate()) {
                    throw new RuntimeException();
                }
                return true;
            } catch (RuntimeException e) {
                return false;
            }
        }

        public boolean isToday() {
            // The cast applies before the multiplication, so fractional seconds are dropped: 1.5
            // becomes 1 and then 1000 ms.
            long timestampInMillis = (long) timestampInSeconds * 1000L;

            Calendar seenItCalendar = Calendar.getInstance();
            seenItCalendar.setTime(new Date(timestampInMillis));
            Calendar todayCalendar = Calendar.getInstance();
            todayCalendar.setTime(new Date());

            // Same calendar day means equal year and day-of-year, both read in the default time
            // zone that Calendar.getInstance uses.
            return seenItCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR) &&
                    seenItCalendar.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR);
        }

        @Override
        public boolean parse(Parser parser) {
            switch(parser.getName()) {
            case "timestamp":
                // The parsed double is narrowed to float, and unparse writes that float back.
                timestampInSeconds = (float)parser.getDouble();
                return true;

            case "user":
                user = parser.readObject(User.class);
                return true;

            case "user_id":
                userId = parser.getString();
                return true;

            default:
                return false;
            }
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser
                .writeField("timestamp", timestampInSeconds)
                .writeField("user", user)
                .writeField("user_id", userId);

        }
    }

    public void setActors(Map<String, Actor> actors) {
        this.actors = actors;
    }

    public void setArtists(Map<String, Artist> artists) {
        this.artists = artists;
    }

    public void setAuthors(Map<String, Author> authors) {
        this.authors = authors;
    }

    public void setBooks(Map<String, Book> books) {
        this.books = books;
    }

    public void setCities(Map<String, City> cities) {
        this.cities = cities;
    }

    public void setCover(Cover cover) {
        this.cover = cover;
    }

    public Map<String, LocationSnapshot> getLocations() {
        return locations;
    }

    public void setLocations(Map<String, LocationSnapshot> locations) {
        this.locations = locations;
    }

    public void setMovies(Map<String, Movie> movies) {
        this.movies = movies;
    }

    public Map<String, ItunesMusic> getMusic() {
        return music;
    }

    public void setMusic(Map<String, ItunesMusic> music) {
        this.music = music;
    }

    public Map<String, FoursquarePlace> getPlaces() {
        return places;
    }

    public void setPlaces(Map<String, FoursquarePlace> places) {
        this.places = places;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Set<String> getUserIds() {
        return userIds;
    }

    public void setUsers(Map<String, User> users) {
        this.users = users;
    }
}
