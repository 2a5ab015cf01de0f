/*
 * Holds the stored fields of a feed activity as a greenDAO entity base: plain column values,
 * foreign-key ids for actor, music, book, movie, TV show, user and target user, and cached related
 * objects loaded lazily through a DaoSession. Each relation getter loads the related object by its
 * id and caches it together with the key it was loaded for. Each relation setter stores the
 * object, its id and that key at once, so no load follows. Lazy loads and delete, update and
 * refresh need __setDaoSession first; without it they throw DaoException. updateNotNull merges
 * another Activity into this one field by field, skipping nulls.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.dao.ActivityDao;
import com.path.dao.mastersession.DaoSession;
import com.path.stickers.GenericSticker;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

public abstract class ActivityBase implements JsonSerializable, SupportsUpdateNotNull<Activity>, ValidateIncoming, Serializable {
    /**
     * Each related-object field below is paired with a __resolvedKey field holding the id string
     * it was loaded or set for. Its getter compares that key with the matching id field (actorId,
     * musicTrackId, bookId, movieId, showId, userId, targetUserId) to decide whether the cache is
     * stale.
     */
    protected User actor;
    protected String actor__resolvedKey;
    protected Book book;
    protected String book__resolvedKey;
    public String id;
    /**
     * Transient, as is myDao, so Java serialization drops both. A deserialized instance throws
     * DaoException from lazy getters and from delete, update and refresh until __setDaoSession is
     * called again.
     */
    protected transient DaoSession daoSession;
    protected Movie movie;
    protected String movie__resolvedKey;
    protected ItunesMusic music;
    protected String music__resolvedKey;
    protected User targetUser;
    protected String targetUser__resolvedKey;
    protected Tv tv;
    protected String tv__resolvedKey;
    protected User user;
    protected String user__resolvedKey;
    /**
     * Stays null until __setDaoSession receives a non-null session; delete, update and refresh
     * check it before doing anything.
     */
    protected transient ActivityDao myDao = null;
    /**
     * From here on every field is a boxed or reference type, so null can mean "not supplied";
     * updateNotNull relies on this to leave existing values alone.
     */
    public Boolean forMe;
    public String activityDescription = null;
    public String activityCallout = null;
    public String url = null;
    public String momentDescription = null;
    public String locationId = null;
    public String momentId = null;
    public GenericSticker sticker = null;
    public String bookId = null;
    public String movieId = null;
    public String showId = null;
    public String title = null;
    public String description = null;
    public String userId = null;
    public String targetUserId = null;
    public Long createdAt = null;
    public LocationSnapshot locationSnapshot = null;
    public Boolean read = null;
    public Boolean localRead = null;
    public Activity.ActivityType type = null;
    public EmotionType emotion = null;
    public Moment.MomentType momentType = null;
    public Moment.SubType momentSubtype = null;
    public Nudge.NudgeType nudge = null;
    public Activity.Button button1 = null;
    public Activity.Button button2 = null;
    public PhotoInfo photo = null;
    public Activity.Icon icons = null;
    public Integer timehopMomentCount = null;
    public String actorId = null;
    public String musicTrackId = null;

    /**
     * Leaves every field at its declared default, mostly null, with no session attached.
     */
    public ActivityBase() {
    }

    public ActivityBase(String id) {
        this.id = id;
    }

    /**
     * Assigns the column values in parameter order. It does not touch the related-object caches,
     * the resolved keys or the session, so the first relation getter call goes to the DAO.
     */
    public ActivityBase(String id, Boolean forMe, String actorId, String activityDescription, String activityCallout, String url, String momentDescription, String locationId, String momentId, GenericSticker sticker, String musicTrackId, String bookId, String movieId, String showId, String title, String description, String userId, String targetUserId, Long createdAt, LocationSnapshot locationSnapshot, Boolean read, Boolean localRead, Activity.ActivityType type, EmotionType emotion, Moment.MomentType momentType, Moment.SubType momentSubtype, Nudge.NudgeType nudge, Activity.Button button1, Activity.Button button2, PhotoInfo photo, Activity.Icon icons, Integer timehopMomentCount) {
        this.id = id;
        this.forMe = forMe;
        this.actorId = actorId;
        this.activityDescription = activityDescription;
        this.activityCallout = activityCallout;
        this.url = url;
        this.momentDescription = momentDescription;
        this.locationId = locationId;
        this.momentId = momentId;
        this.sticker = sticker;
        this.musicTrackId = musicTrackId;
        this.bookId = bookId;
        this.movieId = movieId;
        this.showId = showId;
        this.title = title;
        this.description = description;
        this.userId = userId;
        this.targetUserId = targetUserId;
        this.createdAt = createdAt;
        this.locationSnapshot = locationSnapshot;
        this.read = read;
        this.localRead = localRead;
        this.type = type;
        this.emotion = emotion;
        this.momentType = momentType;
        this.momentSubtype = momentSubtype;
        this.nudge = nudge;
        this.button1 = button1;
        this.button2 = button2;
        this.photo = photo;
        this.icons = icons;
        this.timehopMomentCount = timehopMomentCount;
    }

    /**
     * Attaches the entity by caching the session and its ActivityDao. Passing null clears both,
     * detaching the entity again.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        this.myDao = daoSession != null ? daoSession.getActivityDao() : null;
    }

    public void onBeforeSave() {
    }

    /**
     * Returns the cached actor when actor__resolvedKey is the same String instance as actorId.
     * Otherwise it loads a User by actorId from the session's UserDao, caches it with that key and
     * returns it. Example: after a load with actorId "u1", calling setActorId with a different id
     * makes the keys differ, so the next call queries again.
     */
    public User getActor() {
        String resolvedKey = this.actor__resolvedKey;
        String key = this.actorId;
        // The != compares references, not text. After setActor or a prior load the key and the id
        // are the same object, so the cache is reused. A null resolved key always forces a load,
        // and that includes the case where actorId itself is null.
        if (resolvedKey == null || resolvedKey != key) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // Only reached when a load is needed, so an actor stored through setActor with a
                // non-null id is still returned without a session.
                throw new DaoException("Entity is detached from DAO context");
            }
            User load = daoSession.getUserDao().load(this.actorId);
            this.actor = load;
            // Recording the key after the load means the next call with an unchanged actorId
            // returns this cached value, even a null one, without another query.
            this.actor__resolvedKey = key;
            return load;
        }
        return this.actor;
    }

    /**
     * Keeps the object, the id and the resolved key in step, so getActor returns this object
     * without a query. Passing null clears actorId and the key, so the next getActor call goes to
     * the session again.
     */
    public void setActor(User user) {
        this.actor = user;
        this.actorId = user == null ? null : user.id;
        this.actor__resolvedKey = this.actorId;
    }

    /**
     * Same lazy pattern as getActor, keyed by musicTrackId and loaded through ItunesMusicDao.
     */
    public ItunesMusic getMusic() {
        String resolvedKey = this.music__resolvedKey;
        String key = this.musicTrackId;
        if (resolvedKey == null || resolvedKey != key) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ItunesMusic load = daoSession.getItunesMusicDao().load(this.musicTrackId);
            this.music = load;
            this.music__resolvedKey = key;
            return load;
        }
        return this.music;
    }

    /**
     * The id comes from the track's trackId field, which is the key getMusic later compares.
     */
    public void setMusic(ItunesMusic itunesMusic) {
        this.music = itunesMusic;
        this.musicTrackId = itunesMusic == null ? null : itunesMusic.trackId;
        this.music__resolvedKey = this.musicTrackId;
    }

    /**
     * Same lazy pattern, keyed by bookId and loaded through BookDao.
     */
    public Book getBook() {
        String resolvedKey = this.book__resolvedKey;
        String key = this.bookId;
        if (resolvedKey == null || resolvedKey != key) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Book load = daoSession.getBookDao().load(this.bookId);
            this.book = load;
            this.book__resolvedKey = key;
            return load;
        }
        return this.book;
    }

    public void setBook(Book book) {
        this.book = book;
        this.bookId = book == null ? null : book.id;
        this.book__resolvedKey = this.bookId;
    }

    /**
     * Same lazy pattern, keyed by movieId and loaded through MovieDao.
     */
    public Movie getMovie() {
        String resolvedKey = this.movie__resolvedKey;
        String key = this.movieId;
        if (resolvedKey == null || resolvedKey != key) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Movie load = daoSession.getMovieDao().load(this.movieId);
            this.movie = load;
            this.movie__resolvedKey = key;
            return load;
        }
        return this.movie;
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        this.movieId = movie == null ? null : movie.id;
        this.movie__resolvedKey = this.movieId;
    }

    /**
     * Same lazy pattern, keyed by showId and loaded through TvDao.
     */
    public Tv getTv() {
        String resolvedKey = this.tv__resolvedKey;
        String key = this.showId;
        if (resolvedKey == null || resolvedKey != key) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Tv load = daoSession.getTvDao().load(this.showId);
            this.tv = load;
            this.tv__resolvedKey = key;
            return load;
        }
        return this.tv;
    }

    /**
     * Writes the show's id into showId, the key getTv reads.
     */
    public void setTv(Tv tv) {
        this.tv = tv;
        this.showId = tv == null ? null : tv.id;
        this.tv__resolvedKey = this.showId;
    }

    /**
     * Same lazy pattern, keyed by userId and loaded through UserDao.
     */
    public User getUser() {
        String resolvedKey = this.user__resolvedKey;
        String key = this.userId;
        if (resolvedKey == null || resolvedKey != key) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            User load = daoSession.getUserDao().load(this.userId);
            this.user = load;
            this.user__resolvedKey = key;
            return load;
        }
        return this.user;
    }

    public void setUser(User user) {
        this.user = user;
        this.userId = user == null ? null : user.id;
        this.user__resolvedKey = this.userId;
    }

    /**
     * Resolves through UserDao like getUser but with its own cache and key, so user and target
     * user can be different rows.
     */
    public User getTargetUser() {
        String resolvedKey = this.targetUser__resolvedKey;
        String key = this.targetUserId;
        if (resolvedKey == null || resolvedKey != key) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            User load = daoSession.getUserDao().load(this.targetUserId);
            this.targetUser = load;
            this.targetUser__resolvedKey = key;
            return load;
        }
        return this.targetUser;
    }

    public void setTargetUser(User user) {
        this.targetUser = user;
        this.targetUserId = user == null ? null : user.id;
        this.targetUser__resolvedKey = this.targetUserId;
    }

    /**
     * Needs an attached DAO. The cast means the runtime object must be an Activity.
     */
    public void delete() {
        ActivityDao activityDao = this.myDao;
        if (activityDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        activityDao.delete((Activity) this);
    }

    public void update() {
        ActivityDao activityDao = this.myDao;
        if (activityDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        activityDao.update((Activity) this);
    }

    /**
     * Reloads this entity's columns from the database through the DAO, replacing in-memory values.
     */
    public void refresh() {
        ActivityDao activityDao = this.myDao;
        if (activityDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        activityDao.refresh((Activity) this);
    }

    @Override // com.path.server.path.model2.SupportsUpdateNotNull
    public void updateNotNull(Activity activity) {
        if (this == activity) {
            return;
        }
        // Even id is overwritten when it is supplied, so merging a different activity changes this
        // entity's identity.
        if (activity.id != null) {
            this.id = activity.id;
        }
        if (activity.forMe != null) {
            this.forMe = activity.forMe;
        }
        // The raw ids are copied first; the relation block at the end can then overwrite them with
        // the ids of resolved objects.
        if (activity.actorId != null) {
            this.actorId = activity.actorId;
        }
        if (activity.activityDescription != null) {
            this.activityDescription = activity.activityDescription;
        }
        if (activity.activityCallout != null) {
            this.activityCallout = activity.activityCallout;
        }
        if (activity.url != null) {
            this.url = activity.url;
        }
        if (activity.momentDescription != null) {
            this.momentDescription = activity.momentDescription;
        }
        if (activity.locationId != null) {
            this.locationId = activity.locationId;
        }
        if (activity.momentId != null) {
            this.momentId = activity.momentId;
        }
        if (activity.sticker != null) {
            this.sticker = activity.sticker;
        }
        if (activity.musicTrackId != null) {
            this.musicTrackId = activity.musicTrackId;
        }
        if (activity.bookId != null) {
            this.bookId = activity.bookId;
        }
        if (activity.movieId != null) {
            this.movieId = activity.movieId;
        }
        if (activity.showId != null) {
            this.showId = activity.showId;
        }
        if (activity.title != null) {
            this.title = activity.title;
        }
        if (activity.description != null) {
            this.description = activity.description;
        }
        if (activity.userId != null) {
            this.userId = activity.userId;
        }
        if (activity.targetUserId != null) {
            this.targetUserId = activity.targetUserId;
        }
        if (activity.createdAt != null) {
            this.createdAt = activity.createdAt;
        }
        if (activity.locationSnapshot != null) {
            this.locationSnapshot = activity.locationSnapshot;
        }
        if (activity.read != null) {
            this.read = activity.read;
        }
        if (activity.localRead != null) {
            this.localRead = activity.localRead;
        }
        if (activity.type != null) {
            this.type = activity.type;
        }
        if (activity.emotion != null) {
            this.emotion = activity.emotion;
        }
        // momentType follows the same rule: a non-null incoming value replaces the existing one.
        if (activity.momentType != null) {
            this.momentType = activity.momentType;
        }
        if (activity.momentSubtype != null) {
            this.momentSubtype = activity.momentSubtype;
        }
        if (activity.nudge != null) {
            this.nudge = activity.nudge;
        }
        if (activity.button1 != null) {
            this.button1 = activity.button1;
        }
        if (activity.button2 != null) {
            this.button2 = activity.button2;
        }
        // photo and icons, like the moment type and subtype, take the incoming value only when it
        // is not null.
        if (activity.photo != null) {
            this.photo = activity.photo;
        }
        if (activity.icons != null) {
            this.icons = activity.icons;
        }
        if (activity.timehopMomentCount != null) {
            this.timehopMomentCount = activity.timehopMomentCount;
        }
        // The incoming activity's getters can query its DAO. They throw DaoException if it is
        // detached and a relation key is unresolved, so the argument must be attached or have its
        // relations set through setters. Each getter runs twice here, and the second call returns
        // the cached object. The setter then aligns this entity's id and resolved key so its own
        // getter needs no query.
        if (activity.getActor() != null) {
            setActor(activity.getActor());
        }
        if (activity.getMusic() != null) {
            setMusic(activity.getMusic());
        }
        if (activity.getBook() != null) {
            setBook(activity.getBook());
        }
        if (activity.getMovie() != null) {
            setMovie(activity.getMovie());
        }
        if (activity.getTv() != null) {
            setTv(activity.getTv());
        }
        if (activity.getUser() != null) {
            setUser(activity.getUser());
        }
        if (activity.getTargetUser() != null) {
            setTargetUser(activity.getTargetUser());
        }
    }

    /**
     * These accessors only read or write the field. They do not touch the relation caches.
     */
    public String getActivityCallout() {
        return activityCallout;
    }

    public void setActivityCallout(String activityCallout) {
        this.activityCallout = activityCallout;
    }

    public String getActivityDescription() {
        return activityDescription;
    }

    public void setActivityDescription(String activityDescription) {
        this.activityDescription = activityDescription;
    }

    public String getActorId() {
        return actorId;
    }

    /**
     * Changes only the id and leaves the cached actor and its resolved key, so a new id value
     * makes the next getActor call reload.
     */
    public void setActorId(String actorId) {
        this.actorId = actorId;
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * Like setActorId, a new bookId makes the next getBook call reload from the DAO.
     */
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public Activity.Button getButton1() {
        return button1;
    }

    public void setButton1(Activity.Button button1) {
        this.button1 = button1;
    }

    public Activity.Button getButton2() {
        return button2;
    }

    public void setButton2(Activity.Button button2) {
        this.button2 = button2;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public EmotionType getEmotion() {
        return emotion;
    }

    public Boolean getForMe() {
        return forMe;
    }

    public void setForMe(Boolean forMe) {
        this.forMe = forMe;
    }

    public Activity.Icon getIcons() {
        return icons;
    }

    public void setIcons(Activity.Icon icons) {
        this.icons = icons;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public LocationSnapshot getLocationSnapshot() {
        return locationSnapshot;
    }

    public void setLocationSnapshot(LocationSnapshot locationSnapshot) {
        this.locationSnapshot = locationSnapshot;
    }

    public String getMomentDescription() {
        return momentDescription;
    }

    public void setMomentDescription(String momentDescription) {
        this.momentDescription = momentDescription;
    }

    public Moment.SubType getMomentSubtype() {
        return momentSubtype;
    }

    public Moment.MomentType getMomentType() {
        return momentType;
    }

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public Nudge.NudgeType getNudge() {
        return nudge;
    }

    public PhotoInfo getPhoto() {
        return photo;
    }

    public void setPhoto(PhotoInfo photo) {
        this.photo = photo;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Activity.ActivityType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * A new userId makes the next getUser call reload; setTargetUserId and setMovieId behave the
     * same way for their relations.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
