/*
 * Holds every property of a moment as public, mostly nullable fields, with a full constructor, a
 * merge method and bean accessors for part of them. updateNotNull folds a Moment into this one,
 * and which side wins depends on the field. Lists and nested objects are shared by reference
 * rather than copied. onBeforeSave is an empty hook. The fields mix server data such as ids,
 * timestamps and counts with local data such as span caches, local photo or video data and
 * writtenToDbNanos.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.common.util.view.SpannableCache;
import com.path.stickers.GenericSticker;

import java.io.Serializable;
import java.util.List;

/**
 * Base of a moment. All properties belong to this class.
 */
public abstract class MomentBase implements JsonSerializable, SupportsUpdateNotNull<Moment>, ValidateIncoming, Serializable {

    public String id;

    public String customId;

    public String userId;

    public String musicId;

    public String placeId;

    public Integer placeCheckInCount;

    public String bookId;

    public String movieId;

    public String tvId;

    public String appId;

    public String headline;

    /**
     * Kept beside headline. updateNotNull treats the two alike, filling each only when it is null
     * here, so they merge by the same rule.
     */
    public SpannableCache headlineSpanCache;

    public String subheadline;

    public SpannableCache subheadlineSpanCache;

    public Boolean isPrivate;

    /**
     * Stored as a String, while createDateMillis is a separate Long. Nothing in this class
     * converts one into the other.
     */
    public String createdInSeconds;

    public String updated;

    /**
     * Written through setLastUpdated, the only accessor for it here. updateNotNull overwrites it
     * from other when other's value is non-null, as it does for updated.
     */
    public String last_updated;

    public String createdOnServerInSeconds;

    public Long createDateMillis;

    public Long createdOnServerDateMillis;

    public Integer seenItsTotal;

    public Boolean createdLocally;

    /**
     * Overwritten by updateNotNull whenever other has a value, so the merged-in Moment's stamp
     * wins.
     */
    public Long writtenToDbNanos;

    public Boolean seenByMe;

    public Boolean deletedLocally;

    public Moment.MomentType type;

    public ServerProcessingState state;

    public Location location;

    public List<PersonMetadata> peopleMetadata;

    public Ambient ambient;

    public Button button;

    public Workout workout;

    public Moment.Api api;

    public Moment.StoryInfo storyInfo;

    public Moment.Photo serverPhotoData;

    public GenericSticker sticker;

    public Moment.VideoWithPhoto serverVideoData;

    public Moment.Photo localPhotoData;

    public Moment.VideoWithPhoto localVideoData;

    public Moment.VisibilityType visibilityType;

    public List<String> allowedUserIds;

    public List<Emotion> emotions;

    public List<Nudge> nudges;

    public List<String> seenItsByUserId;

    public EmotionType currentEmotionType;

    public Nudge.NudgeType currentNudgeType;

    public Moment.TemplateType template;

    public Boolean muted;

    public UrlPreview urlPreview;

    public Integer sheepTotal;

    public Boolean sheepByMe;

    public Boolean open;

    public User user;

    public List<User> omPeople;

    public String openUrl;

    public Integer totalEmotionCount;

    public Integer commentTotal;

    public Comment text;

    public Boolean commentDisabled;

    public Moment.Repath repath;

    public Shopping shopping;

    public Moment.SubType subtype;

    public String productId;

    /**
     * Leaves every field null. Every Boolean and Integer here may be null, so callers must
     * null-check before unboxing or a NullPointerException follows.
     */
    public MomentBase() {
    }

    /**
     * Sets only id. Merging this object into another with updateNotNull changes only the
     * receiver's id, because every other field here is null.
     */
    public MomentBase(final String id) {
        this.id = id;
    }

    /**
     * Assigns each argument to the field of the same name, with no checks. Null is accepted for
     * all of them, and list arguments are stored as the same references.
     */
    public MomentBase(String id, String customId, String userId, String musicId, String placeId,
            Integer placeCheckInCount, String bookId, String movieId, String tvId, String appId,
            String headline, SpannableCache headlineSpanCache, String subheadline,
            SpannableCache subheadlineSpanCache, Boolean isPrivate, String createdInSeconds,
            String updated, String last_updated, String createdOnServerInSeconds, Long createDateMillis,
            Long createdOnServerDateMillis, Integer seenItsTotal, Boolean createdLocally,
            Long writtenToDbNanos, Boolean seenByMe, Boolean deletedLocally, Moment.MomentType type,
            ServerProcessingState state, Location location, List<PersonMetadata> peopleMetadata,
            Ambient ambient, Button button, Workout workout, Moment.Api api,
            Moment.StoryInfo storyInfo, Moment.Photo serverPhotoData, GenericSticker sticker,
            Moment.VideoWithPhoto serverVideoData, Moment.Photo localPhotoData,
            Moment.VideoWithPhoto localVideoData, Moment.VisibilityType visibilityType,
            List<String> allowedUserIds, List<Emotion> emotions, List<Nudge> nudges,
            List<String> seenItsByUserId, EmotionType currentEmotionType,
            Nudge.NudgeType currentNudgeType, Moment.TemplateType template, Boolean muted,
            UrlPreview urlPreview, Integer sheepTotal, Boolean sheepByMe,
            Boolean open, User user, List<User> omPeople, String openUrl,
            Integer totalEmotionCount, Integer commentTotal, Comment text, Boolean commentDisabled,
            Moment.Repath repath, Shopping shopping, Moment.SubType subtype, String productId) {
        this.id = id;
        this.customId = customId;
        this.userId = userId;
        this.musicId = musicId;
        this.placeId = placeId;
        this.placeCheckInCount = placeCheckInCount;
        this.bookId = bookId;
        this.movieId = movieId;
        this.tvId = tvId;
        this.appId = appId;
        this.headline = headline;
        this.headlineSpanCache = headlineSpanCache;
        this.subheadline = subheadline;
        this.subheadlineSpanCache = subheadlineSpanCache;
        this.isPrivate = isPrivate;
        this.createdInSeconds = createdInSeconds;
        this.updated = updated;
        this.last_updated = last_updated;
        this.createdOnServerInSeconds = createdOnServerInSeconds;
        this.createDateMillis = createDateMillis;
        this.createdOnServerDateMillis = createdOnServerDateMillis;
        this.seenItsTotal = seenItsTotal;
        this.createdLocally = createdLocally;
        this.writtenToDbNanos = writtenToDbNanos;
        this.seenByMe = seenByMe;
        this.deletedLocally = deletedLocally;
        this.type = type;
        this.state = state;
        this.location = location;
        this.peopleMetadata = peopleMetadata;
        this.ambient = ambient;
        this.button = button;
        this.workout = workout;
        this.api = api;
        this.storyInfo = storyInfo;
        this.serverPhotoData = serverPhotoData;
        this.sticker = sticker;
        this.serverVideoData = serverVideoData;
        this.localPhotoData = localPhotoData;
        this.localVideoData = localVideoData;
        this.visibilityType = visibilityType;
        this.allowedUserIds = allowedUserIds;
        this.emotions = emotions;
        this.nudges = nudges;
        this.seenItsByUserId = seenItsByUserId;
        this.currentEmotionType = currentEmotionType;
        this.currentNudgeType = currentNudgeType;
        this.template = template;
        this.muted = muted;
        this.urlPreview = urlPreview;
        this.sheepTotal = sheepTotal;
        this.sheepByMe = sheepByMe;
        this.open = open;
        this.user = user;
        this.omPeople = omPeople;
        this.openUrl = openUrl;
        this.totalEmotionCount = totalEmotionCount;
        this.commentTotal = commentTotal;
        this.text = text;
        this.commentDisabled = commentDisabled;
        this.repath = repath;
        this.shopping = shopping;
        this.subtype = subtype;
        this.productId = productId;
    }

    /**
     * Two merge rules are mixed here. Most fields take other's value when it is non-null. The
     * headline and subheadline text and span caches, type, location, ambient,
     * button, workout, the local photo and video data, urlPreview and repath only
     * take other's value when this side is null. A value already set on them is kept.
     */
    @Override
    public void updateNotNull(Moment other) {

        // A self-merge would change nothing, so it returns at once. other must be non-null, since
        // the first field read dereferences it.
        if (this == other) return;

        // Overwrite rule. With id "a" here and "b" in other, id becomes "b". With other's id null,
        // "a" stays.
        if (other.id != null) {
            id = other.id;
        }

        if (other.customId != null) {
            customId = other.customId;
        }

        if (other.userId != null) {
            userId = other.userId;
        }

        if (other.musicId != null) {
            musicId = other.musicId;
        }

        if (other.placeId != null) {
            placeId = other.placeId;
        }

        if (other.placeCheckInCount != null) {
            placeCheckInCount = other.placeCheckInCount;
        }

        if (other.bookId != null) {
            bookId = other.bookId;
        }

        if (other.movieId != null) {
            movieId = other.movieId;
        }

        if (other.tvId != null) {
            tvId = other.tvId;
        }

        if (other.appId != null) {
            appId = other.appId;
        }

        // With headline "Hi" here and "Yo" in other, "Hi" stays. With null here, other's value is
        // taken even if it is also null, so the field can stay null.
        if (headline == null) {
            headline = other.headline;
        }

        if (headlineSpanCache == null) {
            headlineSpanCache = other.headlineSpanCache;
        }

        if (subheadline == null) {
            subheadline = other.subheadline;
        }

        if (subheadlineSpanCache == null) {
            subheadlineSpanCache = other.subheadlineSpanCache;
        }

        // Only null is skipped, not false, so false in other overwrites true here.
        if (other.isPrivate != null) {
            isPrivate = other.isPrivate;
        }

        if (other.createdInSeconds != null) {
            createdInSeconds = other.createdInSeconds;
        }

        if (other.updated != null) {
            updated = other.updated;
        }

        if (other.last_updated != null) {
            last_updated = other.last_updated;
        }

        if (other.createdOnServerInSeconds != null) {
            createdOnServerInSeconds = other.createdOnServerInSeconds;
        }

        if (other.createDateMillis != null) {
            createDateMillis = other.createDateMillis;
        }

        if (other.createdOnServerDateMillis != null) {
            createdOnServerDateMillis = other.createdOnServerDateMillis;
        }

        // Counts take other's number as is, not a sum: 3 here and 5 in other gives 5.
        if (other.seenItsTotal != null) {
            seenItsTotal = other.seenItsTotal;
        }

        if (other.createdLocally != null) {
            createdLocally = other.createdLocally;
        }

        if (other.writtenToDbNanos != null) {
            writtenToDbNanos = other.writtenToDbNanos;
        }

        if (other.seenByMe != null) {
            seenByMe = other.seenByMe;
        }

        if (other.deletedLocally != null) {
            deletedLocally = other.deletedLocally;
        }

        // type keeps an existing value, unlike state just below. A merge can therefore change a
        // moment's state but never a type that is already set.
        if (type == null) {
            type = other.type;
        }

        if (other.state != null) {
            state = other.state;
        }

        if (location == null) {
            location = other.location;
        }

        // The list reference is taken, not copied. Afterwards both Moments share one list, so a
        // later edit through either shows in both.
        if (other.peopleMetadata != null) {
            peopleMetadata = other.peopleMetadata;
        }

        if (ambient == null) {
            ambient = other.ambient;
        }

        if (button == null) {
            button = other.button;
        }

        if (workout == null) {
            workout = other.workout;
        }

        // api and storyInfo are overwritten, unlike the ambient, button and workout objects just
        // above, which keep an existing value.
        if (other.api != null) {
            api = other.api;
        }

        if (other.storyInfo != null) {
            storyInfo = other.storyInfo;
        }

        if (other.serverPhotoData != null) {
            serverPhotoData = other.serverPhotoData;
        }

        if (other.sticker != null) {
            sticker = other.sticker;
        }

        if (other.serverVideoData != null) {
            serverVideoData = other.serverVideoData;
        }

        // localPhotoData keeps an existing value even when other brings one, while serverPhotoData
        // above is replaced. A merge can thus refresh server media without touching local media.
        if (localPhotoData == null) {
            localPhotoData = other.localPhotoData;
        }

        if (localVideoData == null) {
            localVideoData = other.localVideoData;
        }

        // visibilityType and allowedUserIds are checked separately, so if other has only one of
        // them set, only that one changes here.
        if (other.visibilityType != null) {
            visibilityType = other.visibilityType;
        }

        // allowedUserIds is overwritten like visibilityType, so the two come from the same source.
        if (other.allowedUserIds != null) {
            allowedUserIds = other.allowedUserIds;
        }

        // emotions and nudges are replaced as whole lists, never merged item by item: two entries
        // here and one in other leaves the one.
        if (other.emotions != null) {
            emotions = other.emotions;
        }

        if (other.nudges != null) {
            nudges = other.nudges;
        }

        if (other.seenItsByUserId != null) {
            seenItsByUserId = other.seenItsByUserId;
        }

        if (other.currentEmotionType != null) {
            currentEmotionType = other.currentEmotionType;
        }

        if (other.currentNudgeType != null) {
            currentNudgeType = other.currentNudgeType;
        }

        if (other.template != null) {
            template = other.template;
        }

        if (other.muted != null) {
            muted = other.muted;
        }

        if (urlPreview == null) {
            urlPreview = other.urlPreview;
        }

        if (other.sheepTotal != null) {
            sheepTotal = other.sheepTotal;
        }

        if (other.sheepByMe != null) {
            sheepByMe = other.sheepByMe;
        }

        if (other.open != null) {
            open = other.open;
        }

        if (other.user != null) {
            user = other.user;
        }

        if (other.omPeople != null) {
            omPeople = other.omPeople;
        }

        if (other.openUrl != null) {
            openUrl = other.openUrl;
        }

        if (other.totalEmotionCount != null) {
            totalEmotionCount = other.totalEmotionCount;
        }

        // commentTotal and text are merged separately, so the count can change while the Comment
        // in text stays.
        if (other.commentTotal != null) {
            commentTotal = other.commentTotal;
        }

        if (other.text != null) {
            text = other.text;
        }

        if (other.commentDisabled != null) {
            commentDisabled = other.commentDisabled;
        }

        if (repath == null) {
            repath = other.repath;
        }

        if (other.shopping != null) {
            shopping = other.shopping;
        }

        if (other.subtype != null) {
            subtype = other.subtype;
        }

        if (other.productId != null) {
            productId = other.productId;
        }
    }

    /**
     * Takes the value as given, including null. updateNotNull, by contrast, never writes null into
     * last_updated.
     */
    public void setLastUpdated(String last_updated) {
        this.last_updated = last_updated;
    }

    /**
     * Does nothing here. Neither the setters nor updateNotNull call it, so it runs only where a
     * caller invokes it.
     */
    public void onBeforeSave() {
    }

    /**
     * Hands out the field's list reference itself, so changes a caller makes to it show in this
     * moment.
     */
    public List<String> getAllowedUserIds() {
        return allowedUserIds;
    }

    public void setAllowedUserIds(List<String> allowedUserIds) {
        this.allowedUserIds = allowedUserIds;
    }

    public Ambient getAmbient() {
        return ambient;
    }

    public void setAmbient(Ambient ambient) {
        this.ambient = ambient;
    }

    public Moment.Api getApi() {
        return api;
    }

    public void setApi(Moment.Api api) {
        this.api = api;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Returns the raw String. No setter is declared here, so it is written only by the
     * constructor, updateNotNull or the public field.
     */
    public String getCreatedInSeconds() {
        return createdInSeconds;
    }

    public String getCreatedOnServerInSeconds() {
        return createdOnServerInSeconds;
    }

    public EmotionType getCurrentEmotionType() {
        return currentEmotionType;
    }

    public void setCurrentEmotionType(EmotionType currentEmotionType) {
        this.currentEmotionType = currentEmotionType;
    }

    public Nudge.NudgeType getCurrentNudgeType() {
        return currentNudgeType;
    }

    public void setCurrentNudgeType(Nudge.NudgeType currentNudgeType) {
        this.currentNudgeType = currentNudgeType;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the boxed Boolean, which can be null. Unboxing a null result directly throws
     * NullPointerException.
     */
    public Boolean getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(Boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public List<PersonMetadata> getPeopleMetadata() {
        return peopleMetadata;
    }

    public void setPeopleMetadata(List<PersonMetadata> peopleMetadata) {
        this.peopleMetadata = peopleMetadata;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public Moment.Photo getServerPhotoData() {
        return serverPhotoData;
    }

    public void setServerPhotoData(Moment.Photo serverPhotoData) {
        this.serverPhotoData = serverPhotoData;
    }

    public Moment.VideoWithPhoto getServerVideoData() {
        return serverVideoData;
    }

    public void setServerVideoData(Moment.VideoWithPhoto serverVideoData) {
        this.serverVideoData = serverVideoData;
    }

    public ServerProcessingState getState() {
        return state;
    }

    public void setState(ServerProcessingState state) {
        this.state = state;
    }

    public String getSubheadline() {
        return subheadline;
    }

    public void setSubheadline(String subheadline) {
        this.subheadline = subheadline;
    }

    public Moment.TemplateType getTemplate() {
        return template;
    }

    public void setTemplate(Moment.TemplateType template) {
        this.template = template;
    }

    public Moment.MomentType getType() {
        return type;
    }

    public void setType(Moment.MomentType type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Only a setter is declared for visibilityType here; it is read through the public field.
     */
    public void setVisibilityType(Moment.VisibilityType visibilityType) {
        this.visibilityType = visibilityType;
    }

    public Workout getWorkout() {
        return workout;
    }

    public void setWorkout(Workout workout) {
        this.workout = workout;
    }
}
