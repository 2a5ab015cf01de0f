/*
 * Models a feed moment: it reads and writes the moment's server JSON, builds new local moments
 * from composer data, checks a moment before it is shown, and resolves and caches what the feed
 * view needs. Ids held in the model (user, place, music, book, movie, TV, people, seen-its,
 * allowed users) are turned into objects on first access through the shared model caches and kept
 * in transient fields. Reactions are kept as an emotion list and a nudge list plus a current
 * reaction type, and a merged, time-sorted reaction list is rebuilt from them on demand. Several
 * reaction, seen-it and view-cache updates run under a lock named by the moment's stable unique
 * id. Nested types carry the JSON sub-objects for photos, videos, seen-its, emotions, nudges and
 * id holders, along with the type, subtype, template and visibility enums.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonUtils;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.StaticLayout;
import android.util.SparseArray;

import com.path.R;
import com.path.activities.feed.dataAdapters.MomentModelStub;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.pools.PooledStringBuilder;
import com.path.base.pools.StringBuilderPool;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.CameraController;
import com.path.base.util.ImageUtils;
import com.path.base.util.ModelUtils;
import com.path.base.util.TimeUtil;
import com.path.base.util.UrlPreviewHelper;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.base.util.network.CachedDownloadUtil;
import com.path.base.views.helpers.Clock;
import com.path.common.stickers.StickerProvider;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.ObjectUtil;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Preconditions;
import com.path.common.util.sync.NamedLockPool;
import com.path.common.util.view.HtmlSpanner;
import com.path.common.util.view.SpannableCache;
import com.path.model.ApplicationCache;
import com.path.model.BookModel;
import com.path.model.CommentCache;
import com.path.model.FoursquarePlaceModel;
import com.path.model.ItunesMusicModel;
import com.path.model.MovieModel;
import com.path.model.TvCache;
import com.path.model.UserModel;
import com.path.server.path.model.Person;
import com.path.server.path.request.MomentData;
import com.path.stickers.GenericSticker;
import com.path.views.widget.CacheableMomentDot.DotSize;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import com.path.base.util.json.JsonSerializable;
import java.io.Serializable;
import com.path.base.activities.composers.BaseMomentType;
import com.path.base.activities.composers.MomentTypeStub;

public class Moment extends MomentBase {
    /**
     * Suffix that createCustomId appends to a new UUID; isIdLocal checks for it at the end of an
     * id.
     */
    private static final String LOCAL_MOMENT_PREFIX = "local";
    private static final long serialVersionUID = 1;
    /*
     How frequently (nanos) Moment local/disk copy should be refreshed
     */
    public static final long MOMENT_REFRESH_INTERVAL = TimeUtil.millisToNanos(60 * 1000);
    /**
     * Pool of locks looked up by name; lock and unlock pass getStableUniqueId as the name, so the
     * lock follows the moment's identity rather than this Java object.
     */
    private static NamedLockPool serializedFieldsLock = new NamedLockPool(5, true);
    /**
     * Maps each wire string (such as "inner_circle") to its VisibilityType. The static block fills
     * it once, and parse and setVisibilityType(String) read from it; a string not in the map gives
     * null.
     */
    private static final HashMap<String, VisibilityType> visibilityTypeValues = new HashMap<>();
    // cached fields
    private transient List<User> people;
    /**
     * Volatile so that getReactions can return an already built list without taking the lock.
     */
    private transient volatile List<Reaction> reactions;
    private transient FoursquarePlace foursquarePlace;
    private transient ItunesMusic itunesMusic;
    private transient Book book;
    private transient Movie movie;
    private transient Application application;
    private transient List<User> allowedUsers;
    private transient TvItem tv;
    /**
     * Comments for this moment. getComments loads them from CommentCache when null; setComments
     * and clearCommentCaches replace or clear them together with renderedComments.
     */
    private transient List<Comment> _cachedComments;
    private transient Date createdDateTime;
    private transient Date createdOnServerDateTime;
    /**
     * Combined view of currentEmotionType and currentNudgeType. setCurrentReactionType keeps the
     * three fields in step; getCurrentReactionType fills this one from whichever of the other two
     * is set.
     */
    private transient Reaction.ReactionType currentReactionType;
    /**
     * Formatted seen-it count. Only setSeenItsTotal clears it; other count changes show up only
     * when getSeenItOrViewCountString is called with forceRefresh true.
     */
    private transient String seenItTotalString;
    private transient List<User> seenIts;
    private transient Clock.Value clockValue;
    private transient BaseViewUtils.Thumbnail cachedPlaceThumbnail;
    private transient BaseViewUtils.Thumbnail cachedFeedThumbnail;
    private transient CachedDownloadUtil.DownloadRequest videoDownloadRequest;
    /**
     * Computed once by getStableUniqueId and never recomputed, so later changes to id, userId or
     * customId do not change it.
     */
    private transient String stableUniqueId;
    private transient String stickerId;
    public transient int multiPhotoLastSeenIndex;
    public transient String suggestionBucket;
    public transient String suggestionSource;
    public transient String videoTitle;
    /**
     * Not transient, so it is written by Java serialization; parse fills it from "reaction_score"
     * and unparse writes it back.
     */
    public int reactionScore = 0;

    static {
        // Runs once when the class loads, so visibilityTypeValues is filled before any parse or
        // setVisibilityType(String) call reads it.
        for (VisibilityType type : VisibilityType.values()) {
            visibilityTypeValues.put(type.type, type);
        }
    }

    public Moment() {
    }

    public Moment(String id) {
        super(id);
    }

    /**
     * Passes every persisted field straight to the base class. The transient caches declared here
     * start empty and are filled lazily by their getters.
     */
    public Moment(String id, String userId, String createdInSeconds, String createdOnServerInSeconds, String customId, Integer commentTotal, String headline,
                  String subheadline, String placeId, String musicId, String bookId,
                  SpannableCache headlineSpanCache, String tvId, SpannableCache subheadlineSpanCache,
                  Boolean open, String stickerId, String videoTitle, String appId, String openUrl, Long createDateMillis,
                  Long createdOnServerDateMillis, Integer placeCheckInCount, Boolean isPrivate,
                  Long writtenToDbNanos, Boolean muted, Boolean commentDisabled, MomentType type,
                  ServerProcessingState state, Location location, List<PersonMetadata> peopleMetadata,
                  Ambient ambient, Button button, Workout workout, Api api, StoryInfo storyInfo,
                  Photo serverPhotoData, GenericSticker sticker,
                  VideoWithPhoto serverVideoData, Photo localPhotoData, VideoWithPhoto localVideoData,
                  VisibilityType visibilityType, List<String> allowedUserIds, List<Emotion> emotions,
                  List<Nudge> nudges, List<String> seenItsByUserId, EmotionType currentEmotionType,
                  Nudge.NudgeType currentNudgeType, TemplateType template, Boolean sheepByMe,
                  UrlPreview urlPreview, Integer seenItsTotal, Boolean seenByMe,
                  Boolean deletedLocally, User user, List<User> omPeople, String updated,
                  Integer reactionScore, Integer totalEmotionCount, Comment text, Boolean locked,
                  Repath repath, Shopping shopping, SubType subtype, String productId) {
        super(id, userId, createdInSeconds, createdOnServerInSeconds, customId, commentTotal, headline,
                subheadline, placeId, musicId, bookId, headlineSpanCache, tvId, subheadlineSpanCache,
                open, stickerId, videoTitle, appId, openUrl, createDateMillis, createdOnServerDateMillis,
                placeCheckInCount, isPrivate, writtenToDbNanos, muted, commentDisabled, type, state,
                location, peopleMetadata, ambient, button, workout, api, storyInfo, serverPhotoData,
                sticker, serverVideoData, localPhotoData, localVideoData, visibilityType, allowedUserIds, emotions,
                nudges, seenItsByUserId, currentEmotionType, currentNudgeType, template, sheepByMe,
                urlPreview, seenItsTotal, seenByMe, deletedLocally, user, omPeople,
                updated, reactionScore, totalEmotionCount, text, locked, repath, shopping, subtype,
                productId);
    }

    public boolean isYoutube() {
        // Only thought and sticker moments count as YouTube; a YouTube link preview on any other
        // type returns false here.
        return (type == MomentType.thought || type == MomentType.sticker) && urlPreview != null && urlPreview.isYoutube();
    }

    public boolean isTimehop() {
        // A timehop photo is one whose server photo data has a timehop block; the block is read in
        // Photo.parse or set by fromMomentData.
        return type == MomentType.photo && serverPhotoData != null && serverPhotoData.timehop != null;
    }

    public boolean isShopping() {
        return subtype == SubType.shopping;
    }

    public boolean isGif() {
        // A server video counts as a GIF when its original file name ends in ".gif"
        // (case-insensitive); a local video counts when the MIME type read from its file path is
        // "image/gif". The server check is tried first.
        return (type == MomentType.video &&
                ((serverVideoData != null && serverVideoData.video != null && serverVideoData.video.original != null && serverVideoData.video.original.file != null && serverVideoData.video.original.file.toLowerCase().endsWith(".gif")) ||
                        (localVideoData != null && localVideoData.video != null && "image/gif".equalsIgnoreCase(ImageUtils.getImageMimeType(localVideoData.video.getLocalFilePath())))));
    }

    public boolean isCommentDisabled() {
        return Boolean.TRUE.equals(commentDisabled);
    }

    public void lock() {
        // A moment with no id takes no lock, and unlock skips the same way, so the pair stays
        // balanced.
        if(id == null) return;
        serializedFieldsLock.lock(getStableUniqueId());
    }

    public String getStableUniqueId() {
        // Example: userId "u1" and customId "abc" give "u1_abc"; a blank customId gives the plain
        // id. This value drives equals, hashCode, the lock name and the video download key.
        if (stableUniqueId == null) {
            if (StringUtils.isBlank(customId)) {
                stableUniqueId = id;
            } else {
                stableUniqueId = userId + "_" + customId;
            }
        }
        return stableUniqueId;
    }

    public void unlock() {
        if(id == null) return;
        serializedFieldsLock.unlock(getStableUniqueId());
    }

    public static boolean isAmbientDistance(Moment moment) {
        return moment.type == MomentType.ambient
                && moment.ambient != null
                && moment.ambient.subtype == SubType.distance;
    }

    @Override
    public boolean validate() {
        try {
            // A moment deleted on this device fails validation even when a fresh server copy
            // arrives, so it stays out of the feed.
            if (isDeletedLocally()) {
                throw new RuntimeException("moment is marked as deleted. don't validate so it won't show up in feed even if it comes from server");
            }

            Preconditions.checkNotNull(createdInSeconds);
            Preconditions.checkNotNull(getCreatedDateTime());
            Preconditions.checkNotNull(createdOnServerInSeconds);
            Preconditions.checkNotNull(getCreatedOnServerDateTime());
            Preconditions.checkNotNull(type);
            Preconditions.checkNotNull(getVisibilityType());
            Preconditions.checkNotNull(getUser());
            Preconditions.checkNotNull(id);
            Preconditions.checkNotNull(userId);
            Preconditions.checkNotNull(state);
            if (type == MomentType.unknown) throw new RuntimeException();
            // Throws NumberFormatException (a RuntimeException) when the creation time is not
            // numeric, which makes validate return false.
            Float.parseFloat(createdInSeconds);
            if (!getUser().validate()) throw new RuntimeException();
            // An invalid location is dropped rather than failing the whole moment.
            if (location != null && !location.validate()) location = null;
            // An invalid place is dropped, and placeId is cleared too so getFoursquarePlace does
            // not reload it.
            if (getFoursquarePlace() != null && !getFoursquarePlace().validate()) {
                foursquarePlace = null;
                placeId = null;
            }
            ModelUtils.removeInvalid(_cachedComments);
            ModelUtils.removeInvalid(emotions);
            ModelUtils.removeInvalid(nudges);
            // An unknown emotion type is reset to "none", and the combined currentReactionType is
            // cleared so getCurrentReactionType derives it again.
            if (currentEmotionType != null && currentEmotionType == EmotionType.unknown) {
                currentEmotionType = null;
                currentReactionType = null;
            }
            if (currentNudgeType != null && currentNudgeType == Nudge.NudgeType.unknown) {
                currentNudgeType = null;
                currentReactionType = null;
            }
            if (getPeople() != null) {
                ModelUtils.removeInvalid(getPeople());
            }
            ModelUtils.removeInvalid(getSeenIts());
            ModelUtils.removeInvalid(getAllowedUsers());
            // The map template is only accepted on workout moments.
            if (template != null && template == TemplateType.map) {
                if (type != MomentType.workout) {
                    throw new RuntimeException();
                }
            }
            switch (type) {
                case workout:
                    Preconditions.checkNotNull(workout);
                    if (!workout.validate()) throw new RuntimeException();

                    // The subheadline is rebuilt on every validation: the application name in bold
                    // when it belongs there, otherwise nothing.
                    if (isApplicationInfoInSubHeadline()) {
                        subheadline = "<b>" + getApplication().name + "</b>";
                    } else {
                        subheadline = null;
                    }
                    break;

                case music:
                    Preconditions.checkNotNull(headline);
                    Preconditions.checkNotNull(getItunesMusic());
                    if (!getItunesMusic().validate()) throw new RuntimeException();
                    break;

                case movie:
                    Preconditions.checkNotNull(getMovie());
                    if (!getMovie().validate()) throw new RuntimeException();
                    break;

                case book:
                    Preconditions.checkNotNull(getBook());
                    if (!getBook().validate()) throw new RuntimeException();
                    break;

                case tv:
                    Preconditions.checkNotNull(getTv());
                    if (!getTv().validate()) throw new RuntimeException();
                    break;

                case place:
                    Preconditions.checkNotNull(headline);
                    Preconditions.checkNotNull(getFoursquarePlace());

                    // place moments with photo data are also validated as photos
                    if (localPhotoData == null && serverPhotoData == null) {
                        break;
                    }

                // Reached both for photo moments and, through the fall-through above, for place
                // moments that carry photo data.
                case photo:
                    // A local photo whose file no longer exists is dropped, along with the
                    // thumbnail made from it, so display falls back to the server photo.
                    if (localPhotoData != null) {
                        if (localPhotoData.photo == null || localPhotoData.photo.getLocalImageFile() == null ||
                                !localPhotoData.photo.getLocalImageFile().exists()) {
                            cachedFeedThumbnail = null;
                            localPhotoData = null;
                        }
                    }
                    Preconditions.checkNotNull(getPhotoForDisplay());
                    Preconditions.checkNotNull(getPhotoForDisplay().photo);
                    if (!getPhotoForDisplay().photo.validate()) throw new RuntimeException();
                    break;

                case people:
                    Preconditions.checkNotNull(headline);
                    Preconditions.checkNotNull(getPeople());
                    if (getPeople().isEmpty()) throw new RuntimeException();
                    break;

                case video:
                    // Local video data with a missing or blank file is dropped with the thumbnail
                    // and download request derived from it.
                    if (localVideoData != null && getLocalVideoIfValid() == null) {
                        cachedFeedThumbnail = null;
                        videoDownloadRequest = null;
                        localVideoData = null;
                    }
                    // A valid local video is enough; only when there is none must the display
                    // video have a valid photo and video.
                    if (getLocalVideoIfValid() == null) {
                        Preconditions.checkNotNull(getVideoForDisplay());
                        Preconditions.checkNotNull(getVideoForDisplay().photo);
                        Preconditions.checkNotNull(getVideoForDisplay().video);
                        if (!getVideoForDisplay().photo.validate() ||
                            !getVideoForDisplay().video.validate()) {
                            throw new RuntimeException();
                        }
                    }
                    break;

                case thought:
                    Preconditions.checkNotNull(headline);
                    break;

                case sticker:
                    Preconditions.checkNotNull(sticker);
                    break;

                case ambient:
                    Preconditions.checkNotNull(ambient);
                    if (!ambient.validate()) {
                        throw new RuntimeException();
                    }
                    break;

                case api:
                    Preconditions.checkNotNull(api);
                    // Only the connected subtype needs a headline and only unknown is rejected;
                    // other subtypes pass.
                    switch (api.subtype) {
                        case connected:
                            Preconditions.checkNotNull(headline);
                            break;

                        case unknown:
                            throw new RuntimeException();
                    }
                    break;

            }

            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean isApplicationInfoInSubHeadline() {
        // getApplication() returns only an already loaded application, so this is true only after
        // cacheViewData (or another fromCache load) has fetched it. Example: a workout with GPS
        // data shows the app name only when the dot is small.
        return (getApplication() != null) && (workout != null)
                && ((getDotSize() == DotSize.SMALL) || !workout.hasGpsData());
    }

    private boolean isPrivate() {
        return Boolean.TRUE.equals(isPrivate);
    }

    public boolean isOpenMoment() {
        return Boolean.TRUE.equals(open);
    }

    public boolean isRepathPossible() {
        return type == MomentType.photo || type == MomentType.video || type == MomentType.place;
    }

    public boolean isDeletedLocally() {
        return Boolean.TRUE.equals(deletedLocally);
    }

    public VideoWithPhoto getLocalVideoIfValid() {
        // The field is read once into a local, so later checks in this method all see the same
        // object even if the field changes meanwhile.
        VideoWithPhoto savedLocalVideoData = localVideoData;
        if (savedLocalVideoData != null && savedLocalVideoData.video != null) {
            String localFilePath = savedLocalVideoData.video.getLocalFilePath();
            // A blank path counts as no local video.
            if (StringUtils.isBlank(localFilePath)) return null;
            File videoLocalFile = new File(localFilePath);
            if (videoLocalFile.exists()) {
                return savedLocalVideoData;
            }
        }
        return null;
    }

    public CachedDownloadUtil.DownloadRequest getVideoDownloadRequest() {
        // Built once and cached; validate clears the cache when it drops local video data.
        if (videoDownloadRequest != null) {
            return videoDownloadRequest;
        }
        if (!MomentType.video.equals(type)) {
            ErrorReporting.report("calling get video download request for a non video moment :/");
            return null;
        }
        if (serverVideoData == null) {
            return null;
        }
        VideoWithPhoto savedServerVideoData = serverVideoData;
        // The cache key is "video_" plus the stable unique id, so every copy of the same moment
        // shares one cached download.
        videoDownloadRequest = new CachedDownloadUtil.DownloadRequest("video_" + getStableUniqueId(), savedServerVideoData.video.getUrl());
        return videoDownloadRequest;
    }

    public User getUser() {
        // Loads from UserModel on first call and keeps the result; a null from the model is tried
        // again on the next call.
        if (user == null && StringUtils.isNotBlank(userId))
            user = UserModel.getInstance().get(userId);
        return user;
    }

    public User cacheUser(User user) {
        // The user is saved only when the moment has no userId yet or the ids match; in every case
        // the argument is returned, so parse stores it either way.
        if (StringUtils.isEmpty(userId) || (StringUtils.isNotBlank(userId) && userId.equals(user.getId()))) {
            UserModel.getInstance().save(user);
        }
        return user;
    }

    public int getSeenItOrViewCount() {
        // A missing total is stored as 0, so later code can treat seenItsTotal as set.
        if (seenItsTotal == null) seenItsTotal = new Integer(0);
        return seenItsTotal;
    }

    public int getTotalEmotionCount() {
        if (totalEmotionCount == null) totalEmotionCount = new Integer(0);
        return totalEmotionCount;
    }

    public String getSeenItOrViewCountString(boolean forceRefresh) {
        if (seenItTotalString == null || forceRefresh) {
            // Example: a count of 1500 is passed as 1500.0 with zero decimals to formatCount, and
            // the result is cached.
            seenItTotalString = BaseViewUtils.formatCount((double) getSeenItOrViewCount(), 0);
        }
        return seenItTotalString;
    }

    public void setSeenItsTotal(Integer seenItsTotal) {
        // Null is stored as 0, and the cached string is cleared so the next read formats the new
        // total.
        this.seenItsTotal = (seenItsTotal != null) ? seenItsTotal : new Integer(0);
        this.seenItTotalString = null;
    }

    public List<User> getPeople() {
        if (people == null) {
            // Open moments carry their people as full user objects in omPeople; other moments
            // carry only metadata ids.
            if (isOpenMoment()) {
                people = omPeople;
            } else {
                List<PersonMetadata> savedPeopleMetadata = peopleMetadata;
                if (savedPeopleMetadata != null) {
                    List<String> userIds = new ArrayList<>(savedPeopleMetadata.size());
                    for (PersonMetadata metadata : savedPeopleMetadata) {
                        // Entries with no network type or the path network are kept; people from
                        // other networks have no local user record.
                        if (metadata.type == null || metadata.type == Person.Network.path) {
                            userIds.add(metadata.id);
                        }
                    }
                    // Only the resolved users are cached. While peopleMetadata is null, people
                    // stays null and the lookup is tried again on the next call.
                    people = UserModel.getInstance().getUsers(userIds);
                }
            }
        }
        return people;
    }

    public FoursquarePlace getFoursquarePlace() {
        if (foursquarePlace == null && StringUtils.isNotBlank(placeId))
            foursquarePlace = FoursquarePlaceModel.getInstance().get(placeId);
        return foursquarePlace;
    }

    public ItunesMusic getItunesMusic() {
        if (itunesMusic == null && StringUtils.isNotBlank(musicId))
            itunesMusic = ItunesMusicModel.getInstance().get(musicId);
        return itunesMusic;
    }

    public Book getBook() {
        if (book == null && StringUtils.isNotBlank(bookId))
            book = BookModel.getInstance().get(bookId);
        return book;
    }

    public Movie getMovie() {
        if (movie == null && StringUtils.isNotBlank(movieId))
            movie = MovieModel.getInstance().get(movieId);
        return movie;
    }

    public TvItem getTv() {
        if (tv == null && StringUtils.isNotBlank(tvId))
            tv = TvCache.getInstance().get(tvId);
        return tv;
    }

    public Application getApplication() {
        return getApplication(false);
    }

    private Application getApplication(boolean fromCache) {
        // The public getter passes false and so never hits the cache; only cacheViewData passes
        // true, which loads the application by appId.
        if (fromCache && (application == null) && StringUtils.isNotBlank(appId))
            application = ApplicationCache.getInstance().get(appId);
        return application;
    }

    public Date getCreatedDateTime() {
        // The Date is built from the stored millis on first use, so moments restored with only
        // millis still get a date.
        if (createdDateTime == null && createDateMillis != null) {
            createdDateTime = new Date(createDateMillis);
        }
        return createdDateTime;
    }

    public Date getCreatedOnServerDateTime() {
        if (createdOnServerDateTime == null && createdOnServerDateMillis != null) {
            createdOnServerDateTime = new Date(createdOnServerDateMillis);
        }
        return createdOnServerDateTime;
    }

    public VisibilityType getVisibilityType() {
        VisibilityType visibilityType = this.visibilityType;
        // A moment with no visibility is PRIVATE when its private flag is true and FRIENDS
        // otherwise, and the choice is stored.
        if (visibilityType == null) {
            this.visibilityType = isPrivate()
                ? VisibilityType.PRIVATE
                : VisibilityType.FRIENDS;
        }
        return this.visibilityType;
    }

    public void setCreated(String createdInSeconds) {
        this.createdInSeconds = createdInSeconds;
        // Seconds are parsed as a double and floored to whole milliseconds. Example: "12.3456"
        // gives floor(12345.6) = 12345 ms. A value that does not parse throws
        // NumberFormatException.
        this.createdDateTime = new Date((long) Math.floor(Double.parseDouble(createdInSeconds) * 1000D));
        this.createDateMillis = createdDateTime.getTime();
    }

    public void setCreatedOnServer(String createdOnServerInSeconds) {
        this.createdOnServerInSeconds = createdOnServerInSeconds;
        this.createdOnServerDateTime = new Date((long)Math.floor(Double.parseDouble(createdOnServerInSeconds) * 1000D));
        this.createdOnServerDateMillis = createdOnServerDateTime.getTime();
    }

    public Reaction.ReactionType getCurrentReactionType() {
        // The emotion type is checked first, so it wins when both are set.
        if (currentReactionType == null) {
            if (currentEmotionType != null) {
                currentReactionType = currentEmotionType;
            } else if (currentNudgeType != null) {
                currentReactionType = currentNudgeType;
            }
        }
        return currentReactionType;
    }

    public void clearCurrentReactionType() {
        currentReactionType = null;
        currentEmotionType = null;
        currentNudgeType = null;
    }

    public void setCurrentReactionType(Reaction.ReactionType currentReactionType) {
        this.currentReactionType = currentReactionType;
        // Setting one kind of reaction clears the other, so at most one of the emotion and nudge
        // types is set; any other value, including null, clears both.
        if (currentReactionType instanceof EmotionType) {
            this.currentEmotionType = (EmotionType) currentReactionType;
            this.currentNudgeType = null;
        } else if (currentReactionType instanceof Nudge.NudgeType) {
            this.currentNudgeType = (Nudge.NudgeType) currentReactionType;
            this.currentEmotionType = null;
        } else {
            this.currentNudgeType = null;
            this.currentEmotionType = null;
        }
    }

    public void setCurrentReaction(Reaction reaction) {
        try {
            // Runs under the moment's lock so the reaction list and current type are changed
            // together.
            lock();

            this.setCurrentReactionType(reaction.getReactionType());

            if (reaction instanceof Emotion) {
                List<Emotion> emotions = this.emotions;
                // A missing list is created here, and setEmotions below stores it, which also
                // clears the reaction cache.
                if (emotions == null) {
                    emotions = new ArrayList<>();
                }
                setCurrentReaction((Emotion) reaction, emotions);
                setEmotions(emotions);
            } else if (reaction instanceof Nudge) {
                List<Nudge> nudges = this.nudges;
                if (nudges == null) {
                    nudges = new ArrayList<>();
                }
                setCurrentReaction((Nudge) reaction, nudges);
                setNudges(nudges);
            }

            // Cleared again after the lists are replaced, so the next getReactions rebuilds from
            // the updated lists.
            reactions = null;
        } finally {
            unlock();
        }
    }

    private static <T extends Reaction> void setCurrentReaction(T reaction, List<T> reactionList) {
        UserSession session = UserSession.getInstance();
        int sessionReactionIdx = -1;
        // Looks for the first reaction by the signed-in user. Example: [Bob, Me, Ann] plus a new
        // reaction R becomes [R, Bob, Ann]; with no earlier entry by this user, R is simply put
        // first.
        for (int i = 0; i < reactionList.size(); i++) {
            T existingReaction = reactionList.get(i);
            if (existingReaction.getUserId().equals(session.getUserId())) {
                sessionReactionIdx = i;
                break;
            }
        }
        if (sessionReactionIdx >= 0)
            reactionList.remove(sessionReactionIdx);
        reactionList.add(0, reaction);
    }

    public List<Reaction> getReactions() {
        // Fast path with no lock: the volatile field is read once into a local and returned when
        // already built.
        List<Reaction> savedReactions = reactions;
        if(savedReactions != null) return savedReactions;

        // Builds under the lock and publishes the result to the volatile field for later unlocked
        // reads.
        try {
            lock();
            if (savedReactions == null)
                savedReactions = buildReactions();
            reactions = savedReactions;
        }
        finally {
            unlock();
        }
        return savedReactions;
    }

    private List<Reaction> buildReactions() {
        List<Reaction> reactions;
        try {
            lock();
            reactions = Lists.newArrayList();
            // Nudges go in first, then emotions, and the whole list is sorted by timestamp
            // afterwards, so this insertion order does not decide the final order.
            if (nudges != null) {
                for (Nudge nudge : nudges) {
                    reactions.add(nudge);
                }
            }
            if (emotions != null) {
                for (Emotion emotion : emotions) {
                    if (emotion.getReactionType() == EmotionType.comment && emotion.getUserId().equals(userId)) {
                        // filter out comment emotions by the moment's owner
                        continue;
                    }
                    reactions.add(emotion);
                }
            }
            Collections.sort(reactions, Reaction.TIMESTAMP_COMPARATOR);
        }
        finally {
            unlock();
        }
        return reactions;
    }

    public void setEmotions(Emotions emotions) {
        // A total of 0 in the payload leaves the moment's existing total as it was; only a nonzero
        // total replaces it.
        if (emotions.users != null) {
            setEmotions(emotions.users);
            if (emotions.totalEmotionCount != 0) {
                this.totalEmotionCount = emotions.totalEmotionCount;
            }
        } else {
            setEmotions(new ArrayList<Emotion>(0));
        }
        if (emotions.current != null) {
            setCurrentReactionType(emotions.current.getReactionType());
        }
    }

    public void setSheepByMe(boolean sheepByMe) {
        this.sheepByMe = sheepByMe;
    }

    public void initSheepInfo() {
        // Awake moments keep their own count in ambient.sheepTotalCount, so nothing is recomputed
        // for them.
        if ((ambient != null) && (ambient.subtype == SubType.awake)) {
            return;
        }

        this.sheepByMe = Boolean.FALSE;
        int sheepTotal = 0;
        // Only asleep moments count sheep; any other subtype ends with a total of 0 and sheepByMe
        // false. Example: three sheep emotions, one by the signed-in user, give a total of 3 and
        // sheepByMe true.
        if ((ambient != null) && (ambient.subtype == SubType.asleep)) {
            String currentUserId = UserSession.getInstance().getUserId();
            if ((currentUserId != null) && (emotions != null)) {
                for (Emotion emotion : emotions) {
                    if (emotion.getReactionType() == EmotionType.sheep) {
                        sheepTotal += 1;
                        if (currentUserId.equals(emotion.getUserId())) {
                            this.sheepByMe = Boolean.TRUE;
                        }
                    }
                }
            }
        }
        this.sheepTotal = sheepTotal;
    }

    public int getSheepTotal() {
        if ((ambient != null) && (ambient.subtype == SubType.awake)) {
            return ambient.sheepTotalCount;
        }

        // The count is rebuilt from the emotion list on every call for non-awake moments.
        initSheepInfo();
        return this.sheepTotal;
    }

    public boolean isSheepMyMe() {
        if (this.sheepByMe == null) {
            initSheepInfo();
        }
        // For awake moments initSheepInfo leaves sheepByMe untouched, so a null value reads as
        // false.
        return (this.sheepByMe == null) ? false : this.sheepByMe.booleanValue();
    }

    public void setNudges(Nudges nudges) {
        if (nudges.nudges != null) {
            UserSession session = UserSession.getInstance();
            // No break in this loop, so the last nudge by the signed-in user decides the current
            // reaction type.
            for (Nudge nudge : nudges.nudges) {
                if (nudge.getUserId().equals(session.getUserId())) {
                    setCurrentReactionType(nudge.getReactionType());
                }
            }
            setNudges(nudges.nudges);
        } else {
            setNudges(new ArrayList<Nudge>(0));
        }
    }

    public boolean hasSeen(String userId) {
        // The seenByMe flag makes this true for any userId passed in; otherwise the id must be in
        // the seen-it list.
        return isSeenByMe() || getSeenItsByUserId().contains(userId);
    }

    public boolean isSeenByMe() {
        return Boolean.TRUE.equals(seenByMe);
    }

    public List<String> getSeenItsByUserId() {
        if (seenItsByUserId == null) {
            return new ArrayList<String>(0);
        }
        return seenItsByUserId;
    }

    public void addSeenIt(String userId) {
        if (hasSeen(userId)) return;
        // Appends at an index equal to the number of resolved seen-it users.
        addSeenIt(userId, getSeenIts().size());
    }

    public void removeSeenIt(String userId) {
        if (!hasSeen(userId)) {
            return;
        }

        getSeenItsByUserId().remove(userId);
        // The total drops by one but never below the number of ids left. Example: total 6 with 3
        // ids left gives max(5, 3) = 5. When seenItsByUserId is null, the list read here is a new
        // empty one.
        seenItsTotal = Math.max(getSeenItOrViewCount() - 1, getSeenItsByUserId().size());
    }

    public void addSeenIt(String userId, int position) {
        if (!getSeenItsByUserId().contains(userId)) {
            // The field must exist before adding, because getSeenItsByUserId returns a new empty
            // list for null and an add to that list would be lost.
            if (seenItsByUserId == null) {
                seenItsByUserId = new ArrayList<>();
            }
            getSeenItsByUserId().add(position, userId);
            // Example: total 5 with 4 ids after the add gives max(6, 4) = 6. The resolved user
            // list is cleared so getSeenIts rebuilds it with the new id.
            seenItsTotal = Math.max(getSeenItOrViewCount() + 1, getSeenItsByUserId().size());
            seenIts = null;
        }
    }

    public List<User> getSeenIts() {
        List<User> seenIts = this.seenIts;
        if (seenIts == null) {
            List<String> ids = getSeenItsByUserId();
            if (ids != null) {
                // Resolved once from the id list and cached; addSeenIt and setSeenItsByUserId
                // clear the cache.
                seenIts = UserModel.getInstance().getUsers(ids);
            } else {
                seenIts = new ArrayList<>();
            }
            this.seenIts = seenIts;
        }
        return seenIts;
    }

    public Photo getPhotoForDisplay() {
        // A local photo, when present, is shown in place of the server one.
        return localPhotoData == null ? serverPhotoData : localPhotoData;
    }

    public VideoWithPhoto getVideoForDisplay() {
        // a local video without a cover offset reuses the server's cover photo
        if (localVideoData == null) return serverVideoData;
        // The server cover is copied into localVideoData itself, so the change stays after this
        // call.
        if ((localVideoData.videoCoverSec == 0) && (serverVideoData != null) && (serverVideoData.videoCoverSec > 0)) {
            localVideoData.photo = serverVideoData.photo;
        }
        return localVideoData;
    }

    public List<User> getAllowedUsers() {
        List<User> allowedUsers = this.allowedUsers;
        if (allowedUsers == null) {
            List<String> userIds = allowedUserIds;
            if (userIds != null) {
                // Resolved from allowedUserIds on first call; with no ids an empty list is cached.
                allowedUsers = UserModel.getInstance().getUsers(userIds);
            } else {
                allowedUsers = new ArrayList<>();
            }
            this.allowedUsers = allowedUsers;
        }
        return allowedUsers;
    }

    public void setSeenIts(SeenIts seenIts) {
        // A payload without users keeps the existing id list, but the total is always overwritten.
        if (seenIts.users != null) {
            setSeenItsByUserId(seenIts.users);
        }
        this.seenItsTotal = seenIts.total;
    }

    public void setSeenItsByUserId(List<String> seenItsByUserId) {
        this.seenItsByUserId = seenItsByUserId;
        this.seenIts = null;
    }

    public void setSeenIts(List<User> seenIts) {
        try {
            lock();
            // Ids are derived from the users, the given list is kept as the resolved cache, and
            // the total becomes the list size.
            List<String> ids = new ArrayList<>(seenIts.size());
            for (User user : seenIts) {
                ids.add(user.getId());
            }
            setSeenItsByUserId(ids);
            this.seenIts = seenIts;
            this.seenItsTotal = ids.size();
        } finally {
            unlock();
        }
    }


    public boolean shouldUseServerPhoto() {
        // Photo moments only. True when the first comment is by the moment's owner and contains
        // "#pathparty" in any case; only if that check fails is the owner's text comment checked
        // the same way.
        if (type == MomentType.photo)
            if (getComments() != null && getComments().size() > 0 && getComments().get(0).getUser() != null && user != null && user.id.equals(getComments().get(0).getUser().id) && getComments().get(0).body != null && getComments().get(0).body.toLowerCase().contains("#pathparty"))
                return true;
            else if (text != null && text.getUser() != null && user != null && user.id.equals(text.getUser().id) && text.body != null && text.body.toLowerCase().contains("#pathparty"))
                return true;
        return false;
    }

    // comments
    public void setComments(List<Comment> _cachedComments) {
        this._cachedComments = _cachedComments;
        // Rendered comments are derived from these, so they are dropped and rebuilt on next use.
        renderedComments = null;
    }

    public List<Comment> getComments() {
        if (_cachedComments == null) {
            // Looks comments up by both the server id and the custom id.
            _cachedComments = CommentCache.getInstance().getComments(id, customId);
        }
        return _cachedComments;
    }

    /**
     * Not transient, so invalidateViewDataCache clears it before Java serialization to keep it out
     * of the stream.
     */
    public List<Comment> renderedComments;
    public List<Comment> getRenderedComments() {
        return renderedComments != null ?
            renderedComments :
            createRenderedComments();
    }

    private List<Comment> createRenderedComments() {
        // The headline comment, when there is one, comes first and is followed by the moment's
        // comments; each gets cacheViewData before it is added.
        List<Comment> newComments = Lists.newArrayList();
        HeadlineComment headlineComment = createHeadlineComment();
        if (headlineComment != null) {
            headlineComment.cacheViewData();
            newComments.add(headlineComment);
        }
        List<Comment> comments = getComments();
        for (int i = 0; i < comments.size(); i++) {
            comments.get(i).cacheViewData();
            newComments.add(comments.get(i));
        }

        // Thought and sticker moments show the link preview in their headline, so only other types
        // attach it to the first rendered comment, and only when that comment has no preview of
        // its own.
        if (urlPreview != null && newComments.size() > 0
            && type != MomentType.thought && type != MomentType.sticker
            && newComments.get(0).urlPreview == null) {
            newComments.get(0).withUrlPreview(urlPreview);
        }

        renderedComments = newComments;
        return renderedComments;
    }

    /**
     * Loaded from resources when the object is built; createHeadlineComment reloads it when it is
     * empty.
     */
    private transient String commentsHeadlineDelimiter = App.getInstance().getResources().getString(R.string.comments_headline_delimiter);

    private HeadlineComment createHeadlineComment() {
        boolean youtube = isYoutube();
        // Photo, video and YouTube moments with a headline get a headline comment that merges the
        // author's text with the headline. Any other moment with author text gets a comment
        // holding just that text, and the rest get none.
        if (headline != null && (type == MomentType.photo || type == MomentType.video || youtube)) {
            HeadlineComment headlineComment = new HeadlineComment();
            headlineComment
                .withUser(getUser())
                .withCreatedInSeconds(createdInSeconds)
                .withMomentId(id);
            if (location != null) {
                headlineComment.withLocation(location);
            }
            if (text != null) {
                headlineComment.sticker = text.sticker;
                PooledStringBuilder sb = StringBuilderPool.getInstance().get();
                if (text.body != null) {
                    if (StringUtils.isEmpty(commentsHeadlineDelimiter)) {
                        commentsHeadlineDelimiter = App.getInstance().getResources().getString(R.string.comments_headline_delimiter);
                    }
                    // Example: text "Nice" and headline "with Ann" give "Nice", the delimiter,
                    // then "with Ann"; with no text body only the headline is used.
                    sb.append(text.body).append(commentsHeadlineDelimiter);
                }
                sb.append(headline);
                headlineComment
                    .withBody(sb.toStringAndRelease())
                    .withId(text.id);
            } else {
                if (youtube) {
                    if (sticker != null) {
                        headlineComment.sticker = sticker;
                    }
                }
                // No withId call on this path, so the comment has no author-text id.
                headlineComment.withBody(headline);
            }
            headlineComment.getBodyForFeed();
            return headlineComment;
        } else if (text != null) {
            HeadlineComment textComment = new HeadlineComment();
            textComment
                .withUser(getUser())
                .withCreatedInSeconds(createdInSeconds)
                .withMomentId(id);
            textComment.sticker = text.sticker;
            // The pooled builder is handed back by toStringAndRelease below, so it must not be
            // used after that call.
            PooledStringBuilder sb = StringBuilderPool.getInstance().get();
            if (text.body != null) {
                sb.append(text.body);
            }
            textComment
                    .withBody(sb.toStringAndRelease())
                    .withId(text.id);
            textComment.getBodyForFeed();
            return textComment;
        }
        return null;
    }

    public CharSequence getNotificationHeadline() {
        if (subheadline != null) {
            // A subheadline takes priority and is returned as spanned HTML.
            return HtmlSpanner.toSpannedText(subheadline);
        }
        // Reads the cached comment field directly and does not trigger a CommentCache load.
        if (_cachedComments != null && _cachedComments.size() >= 1) {
            // only the owner's first comment serves as the headline
            if (!_cachedComments.get(0).userId.equals(userId)) {
                return null;
            }
            return _cachedComments.get(0).body;
        }
        return null;
    }

    private transient CharSequence weakHtmlHeadline;
    public CharSequence getHtmlHeadline() {
        // Only a non-null result is cached, so a failed build is retried on the next call.
        if (headline == null) return null;
        if (weakHtmlHeadline != null) {
            return weakHtmlHeadline;
        }
        // The parsed span cache is kept on the moment and saved with it; it is parsed only when
        // missing.
        SpannableCache cache = headlineSpanCache;
        if (cache == null) {
            cache = prepareHtmlHeadline();
        }

        CharSequence result = UrlPreviewHelper.getInstance().buildSpannable(cache);
        if (result != null) weakHtmlHeadline = result;
        return result;
    }

    private SpannableCache prepareHtmlHeadline() {
        SpannableCache cache = HtmlSpanner.parseCache(headline, false);
        // Link and entity extraction is done for thought and sticker headlines only; the
        // subheadline always gets it.
        if (type == MomentType.thought || type == MomentType.sticker) {
            UrlPreviewHelper.getInstance().extractEntities(cache);
        }
        cache.mergePendingSpans();
        headlineSpanCache = cache;
        // Headline layouts were measured from the old spans, so they are dropped when the spans
        // are rebuilt.
        cachedFeedHeadlineLayoutMap = null;
        return cache;
    }

    private transient SparseArray<StaticLayout> cachedFeedHeadlineLayoutMap;
    public StaticLayout getCachedFeedHeadlineLayout(int width) {
        // Layouts are cached per width in pixels; a width with nothing cached returns null.
        return cachedFeedHeadlineLayoutMap != null ? cachedFeedHeadlineLayoutMap.get(width) : null;
    }
    public void setCachedFeedHeadlineLayout(int width, StaticLayout layout) {
        if (cachedFeedHeadlineLayoutMap == null) {
            cachedFeedHeadlineLayoutMap = new SparseArray<>(2);
        }
        // Passing null removes the cached layout for that width.
        if (layout == null) {
            cachedFeedHeadlineLayoutMap.remove(width);
        } else {
            cachedFeedHeadlineLayoutMap.put(width, layout);
        }
    }

    private transient CharSequence weakHtmlSubHeadline;
    public CharSequence getHtmlSubHeadline() {
        if (subheadline == null) return null;
        if (weakHtmlSubHeadline != null) {
            return weakHtmlSubHeadline;
        }

        SpannableCache cache = subheadlineSpanCache;
        if (cache == null) {
            cache = prepareHtmlSubHeadline();
        }

        CharSequence result = UrlPreviewHelper.getInstance().buildSpannable(cache);
        if (result != null) weakHtmlSubHeadline = result;
        return result;
    }

    private SpannableCache prepareHtmlSubHeadline() {
        SpannableCache cache = HtmlSpanner.parseCache(subheadline, false);
        UrlPreviewHelper.getInstance().extractEntities(cache);
        cache.mergePendingSpans();
        subheadlineSpanCache = cache;
        // Subheadline layouts are dropped for the same reason as headline layouts when the spans
        // change.
        cachedFeedSubHeadlineLayoutMap = null;
        return cache;
    }

    private transient SparseArray<StaticLayout> cachedFeedButtonLayoutMap;
    public StaticLayout getCachedFeedButtonLayout(int width) {
        return cachedFeedButtonLayoutMap != null ? cachedFeedButtonLayoutMap.get(width) : null;
    }
    public void setCachedFeedButtonLayout(int width, StaticLayout layout) {
        if (cachedFeedButtonLayoutMap == null) {
            cachedFeedButtonLayoutMap = new SparseArray<>(2);
        }
        if (layout == null) {
            cachedFeedButtonLayoutMap.remove(width);
        } else {
            cachedFeedButtonLayoutMap.put(width, layout);
        }
    }

    private transient SparseArray<StaticLayout> cachedFeedSubHeadlineLayoutMap;
    public StaticLayout getCachedFeedSubHeadlineLayout(int width) {
        return cachedFeedSubHeadlineLayoutMap != null ? cachedFeedSubHeadlineLayoutMap.get(width) : null;
    }
    public void setCachedFeedSubHeadlineLayout(int width, StaticLayout layout) {
        if (cachedFeedSubHeadlineLayoutMap == null) {
            cachedFeedSubHeadlineLayoutMap = new SparseArray<>(2);
        }
        if (layout == null) {
            cachedFeedSubHeadlineLayoutMap.remove(width);
        } else {
            cachedFeedSubHeadlineLayoutMap.put(width, layout);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Clears the derived view caches under the lock before writing, including the
        // non-transient renderedComments.
        invalidateViewDataCache();
        weakHtmlHeadline = null; //don't cache weak stuff during serialization
        weakHtmlSubHeadline = null;
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    public void cacheViewData() {
        // Warms every cache the feed row reads, so binding the view does not do this work later.
        getAllowedUsers();
        getApplication(true);
        getRenderedComments();
        getSeenItOrViewCountString(false);
        // The user is refreshed from the database on every call, replacing any older copy.
        User currentUserFromDb = UserModel.getInstance().get(userId);
        if (currentUserFromDb != null) {
            user = currentUserFromDb;
        }
        getUser().getPhotoUrlBitmapRequest();
        getClockValue();

        try {
            // Spans, reactions and seen-its are built under the lock so they are not rebuilt at
            // the same time by another caller.
            lock();
            getHtmlHeadline();
            getReactions();
            getSeenIts();
            switch (type) {
                case place:
                case photo:
                    Photo photoForDisplay = getPhotoForDisplay();
                    if (photoForDisplay != null) {
                        if (photoForDisplay.photo != null) {
                            photoForDisplay.photo.getGrayscaleBitmap();
                        }
                    }
                    break;
                case workout:
                    if (workout != null && workout.hasGpsData()) {
                        Context context = App.getInstance();
                        int screenWidth = BaseViewUtils.getScreenWidth(context);
                        int screenMargin = context.getResources().getDimensionPixelOffset(R.dimen.feed_photo_margin);
                        // Example: a 1080 px screen with 24 px margins gives a 1032 px map; the
                        // height is 160 dp in pixels. Both sides are capped at 1280.
                        int mapWidth = screenWidth - (2 * screenMargin);
                        int mapHeight = BaseViewUtils.dpToPx(160.0F);
                        workout.init(context, Math.min(1280, mapWidth), Math.min(1280, mapHeight));
                    }
                    break;
                case video:
                    VideoWithPhoto videoForDisplay = getVideoForDisplay();
                    if (videoForDisplay != null && videoForDisplay.photo != null) {
                        videoForDisplay.photo.getGrayscaleBitmap();
                    }
                    break;
            }
        } finally {
            unlock();
        }

        // Ambient moments load their mentioned people after the lock is released.
        if (type == MomentType.ambient) ambient.getPeople();
    }

    public void invalidateViewDataCache() {
        try {
            // Clears the derived lists and clock value under the lock; the next access rebuilds
            // them.
            lock();
            renderedComments = null;
            reactions = null;
            seenIts = null;
            clockValue = null;
        } finally {
            unlock();
        }
    }

    public boolean addEmotions(String currentUserId, List<Emotion> newEmotions) {
        // Returns whether anything was added. A null list adds nothing.
        if (newEmotions == null) {
            return false;
        } else if (emotions == null) {
            // With no existing list, the new list is taken as is, and the signed-in user's first
            // emotion becomes the current type.
            setEmotions(newEmotions);
            for (Emotion emotion : newEmotions) {
                if (currentUserId.equals(emotion.getUserId())) {
                    currentEmotionType = emotion.getReactionType();
                    break;
                }
            }
            return true;
        } else {
            boolean changed = false;
            for (Emotion emotion : newEmotions) {
                boolean contained = false;
                for (Emotion existingEmotion : emotions) {
                    // A new emotion is skipped when a user already has one, except a local-model
                    // emotion, which is always added. New emotions are appended directly, without
                    // clearing the cached reactions.
                    if (!emotion.isLocalModel() && existingEmotion.getUserId().equals(emotion.getUserId())) {
                        contained = true;
                        break;
                    }
                }
                if (!contained) {
                    emotions.add(emotion);
                    if (currentUserId.equals(emotion.getUserId())) {
                        currentEmotionType = emotion.getReactionType();
                    }
                    changed = true;
                }
            }
            return changed;
        }
    }

    public boolean addNudges(String currentUserId, List<Nudge> newNudges) {
        // Same rules as addEmotions, applied to nudges and the current nudge type.
        if (newNudges == null) {
            return false;
        } else if (nudges == null) {
            setNudges(newNudges);
            for (Nudge nudge : newNudges) {
                if (currentUserId.equals(nudge.getUserId())) {
                    currentNudgeType = nudge.getReactionType();
                    break;
                }
            }
            return true;
        } else {
            boolean changed = false;
            for (Nudge nudge : newNudges) {
                boolean contained = false;
                for (Nudge existingNudge : nudges) {
                    if (!nudge.isLocalModel() && existingNudge.getUserId().equals(nudge.getUserId())) {
                        contained = true;
                        break;
                    }
                }
                if (!contained) {
                    nudges.add(nudge);
                    if (currentUserId.equals(nudge.getUserId())) {
                        currentNudgeType = nudge.getReactionType();
                    }
                    changed = true;
                }
            }
            return changed;
        }
    }

    public BaseViewUtils.Thumbnail getFeedThumbnail(Context context) {
        BaseViewUtils.Thumbnail savedFeedThumbnail = cachedFeedThumbnail;
        // The thumbnail is built once and cached; validate clears it when local media is dropped.
        if (savedFeedThumbnail == null) {
            savedFeedThumbnail = BaseViewUtils.getThumbnail(context, this);
            cachedFeedThumbnail = savedFeedThumbnail;
        }
        return savedFeedThumbnail;
    }

    public BaseViewUtils.Thumbnail getPlaceThumbnail() {
        BaseViewUtils.Thumbnail savedPlaceThumbnail = cachedPlaceThumbnail;
        if (savedPlaceThumbnail == null) {
            savedPlaceThumbnail = BaseViewUtils.getSizedThumbnail(this, false);
            cachedPlaceThumbnail = savedPlaceThumbnail;
        }
        return savedPlaceThumbnail;
    }

    /**
     * @return true if moment was saved to database. false otherwise
     */
    public boolean isOnDisk() {
        return writtenToDbNanos != null;
    }

    public void clearCommentCaches() {
        _cachedComments = null;
        renderedComments = null;
    }

    public void decreaseCommentTotal() {
        // The total never goes below 0, and a null total stays null.
        if(commentTotal != null && commentTotal.intValue() > 0) {
            --commentTotal;
        }
    }

    public void increaseCommentTotal() {
        // A null total starts at 0, so the first increment gives 1.
        if(commentTotal == null) commentTotal = new Integer(0);
        ++commentTotal;
    }

    @Override
    public void updateNotNull(Moment model) {
        // Updating from itself would only clear its own caches, so it returns at once.
        if(model == this) return;

        try {
            lock();

            // A pending local emotion on this moment is applied to the incoming server copy, which
            // puts it first in the copy's list and sets its current type, so the local reaction
            // survives the update.
            if(model.emotions != null && emotions != null) {
                Emotion localModel = null;
                for (Emotion emotion : emotions) {
                    if(emotion.isLocalModel()) {
                        localModel = emotion;
                        break;
                    }
                }

                if(localModel != null) model.setCurrentReaction(localModel);
            }

            if(model.nudges != null && nudges != null) {
                Nudge localModel = null;
                for (Nudge nudge : nudges) {
                    if(nudge.isLocalModel()) {
                        localModel = nudge;
                        break;
                    }
                }

                if(localModel != null) model.setCurrentReaction(localModel);
            }

            // Caches are cleared before the base update so nothing built from the old data stays.
            invalidateViewDataCache();

            //complete up with bean update
            super.updateNotNull(model);
        } finally {
            unlock();
        }
    }

    @Override
    public void onBeforeSave() {
        try {
            lock();
            // Stamps the save time used by isOnDisk and shouldRefresh.
            writtenToDbNanos = System.nanoTime();
            // Spans are parsed before saving so the stored moment already holds them.
            if (headline != null && headlineSpanCache == null) {
                prepareHtmlHeadline();
            }
            if (subheadline != null && subheadlineSpanCache == null) {
                prepareHtmlSubHeadline();
            }

            // When the server photo has grayscale bytes and the local photo lacks them, the local
            // photo borrows them so the placeholder is stored with it.
            if ((type == MomentType.photo || type == MomentType.place) && serverPhotoData != null && serverPhotoData.photo != null && serverPhotoData.photo.grayscaleBytes != null
                    && localPhotoData != null && localPhotoData.photo != null && localPhotoData.photo.grayscaleBytes == null) {
                localPhotoData.photo.grayscaleBytes = serverPhotoData.photo.grayscaleBytes;
            }

            if (type == MomentType.video && serverVideoData != null && serverVideoData.photo != null && serverVideoData.photo.grayscaleBytes != null
                    && localVideoData != null && localVideoData.photo != null && localVideoData.photo.grayscaleBytes == null) {
                localVideoData.photo.grayscaleBytes = serverVideoData.photo.grayscaleBytes;
            }
            super.onBeforeSave();
        }
        finally {
            unlock();
        }
    }

    public void setNudges(List<Nudge> nudges) {
        // Replacing either list clears the merged reaction cache, so getReactions rebuilds it.
        this.nudges = nudges;
        this.reactions = null;
    }
    public void setEmotions(List<Emotion> emotions) {
        this.emotions = emotions;
        this.reactions = null;
    }

    public void updateEmotions(List<Emotion> emotions) {
        try {
            lock();
            // The first local-model emotion is found before the list is replaced, because the new
            // server list may not contain it.
            Emotion localModel = null;
            if(this.emotions != null) {
                for (Emotion emotion : this.emotions) {
                    if (emotion.isLocalModel()) {
                        localModel = emotion;
                        break;
                    }
                }
            }
            setEmotions(emotions);

            //restore the local model (it will reset the current emotion type
            //with server data
            if(localModel != null) setCurrentReaction(localModel);
        }
        finally {
            unlock();
        }
    }

    public void updatedNudges(List<Nudge> nudges) {
        try {
            lock();
            // Same steps as updateEmotions, applied to nudges.
            Nudge localModel = null;
            if(this.nudges != null) {
                for (Nudge nudge : this.nudges) {
                    if (nudge.isLocalModel()) {
                        localModel = nudge;
                        break;
                    }
                }
            }
            setNudges(nudges);

            //restore the local model (it will reset the current emotion type
            //with server data
            if(localModel != null) setCurrentReaction(localModel);
        }
        finally {
            unlock();
        }
    }

    private void updateCurrentReactionTypeFromReactionList(Collection<? extends Reaction> reactions) {
        if(reactions == null) return;
        String userId = UserSession.getInstance().getUserId();

        for (Reaction reaction : reactions) {
            // The first reaction by the signed-in user that is not a comment emotion sets the
            // current type.
            if(userId.equals(reaction.getUserId()) && reaction.getReactionType() != EmotionType.comment) {
                setCurrentReactionType(reaction.getReactionType());
                break;
            }
        }
    }

    public void updateCurrentReactionTypeFromEmotionsAndReactions() {
        updateCurrentReactionTypeFromReactionList(emotions);
        // Nudges are checked second, so a matching nudge overrides a type set from emotions.
        updateCurrentReactionTypeFromReactionList(nudges);
    }

    /**
     * @return true if something about the moment warrants refreshing from server
     */
    public boolean shouldRefresh() {
        // Local moments never refresh. Others refresh when never saved or when more than 60 s have
        // passed since the save. Example: saved at T, a check at T + 61 s returns true.
        return !isLocal() && (writtenToDbNanos == null || (writtenToDbNanos + MOMENT_REFRESH_INTERVAL < System.nanoTime()));
    }

    public boolean shouldUpdate() {
        // True only when last_updated is set and differs from updated.
        return StringUtils.isNotEmpty(last_updated) && !last_updated.equals(updated);
    }

    public boolean shouldUpdate(String currentUpdated) {
        return StringUtils.isNotEmpty(currentUpdated) && !currentUpdated.equals(updated);
    }

    /**
     * A local moment can be paired with its server copy; getTwinOrSelf prefers that copy when set.
     */
    private transient Moment twinServerMoment;
    public Moment getTwinServerMoment() {
        return twinServerMoment;
    }
    public void setTwinServerMoment(Moment twinServerMoment) {
        this.twinServerMoment = twinServerMoment;
    }
    public Moment getTwinOrSelf() {
        return twinServerMoment == null ? this : twinServerMoment;
    }
    public static Moment getTwinOrSelf(Moment moment) {
        return moment == null ? null : moment.getTwinOrSelf();
    }

    public DotSize getDotSize() {
        // Thought and sticker dots are small. Ambient dots are large for the listed subtypes or a
        // flying icon and small otherwise. Every other type is small only with the small template;
        // the map template or no template gives large.
        if (type == MomentType.thought || type == MomentType.sticker) {
            return DotSize.SMALL;
        } else if (type == MomentType.ambient) {
            switch (ambient.subtype) {
                case awake:
                case asleep:
                case friend:
                case follow:
                case promote_my_path:
                case joined:
                case joined_find_my_friends:
                case joined_promote_my_path:
                case shop_purchase:
                case shop_premium_v1:
                    return DotSize.LARGE;
                default:
                    if (ambient.icon == Ambient.Icon.flying)
                        return DotSize.LARGE;
                    return DotSize.SMALL;
            }
        } else {
            if (template != null) {
                switch (template) {
                    case small:
                        return DotSize.SMALL;
                    case large:
                        return DotSize.LARGE;
                }
            }
            return DotSize.LARGE;
        }
    }

    public static boolean equals(Moment moment, String b) {
        if(moment == null || b == null) return false;
        // A string matches when it equals the server id, the custom id or the stable unique id.
        return StringUtils.equals(moment.id, b)
                || StringUtils.equals(moment.customId, b)
                || StringUtils.equals(moment.getStableUniqueId(), b);
    }

    public static boolean equals(Moment a, Moment b) {
        if(a == null || b == null) return false;
        return a.equals(b);
    }

    @Override
    public boolean equals(Object moment) {
        if(!(moment instanceof Moment)) return false;
        // Identity is the stable unique id, so a local draft and the server moment with the same
        // user and custom id are equal. hashCode uses the same value so hashed collections agree.
        return (getStableUniqueId()).equals(((Moment)moment).getStableUniqueId());
    }

    @Override
    public int hashCode() {
        return getStableUniqueId().hashCode();
    }

    public static Moment fromMomentData(Context context, MomentData momentData) throws ImageUtils.ImageException, IOException {
        // Unknown or missing types are rejected before any field is set.
        MomentType momentType = momentData.getMomentType();
        if (momentType == null || momentType == MomentType.unknown) {
            throw new UnsupportedOperationException("Local moment creation currently not supported for the following moment type: " + momentType);
        }

        Moment moment = new Moment();
        String customId = momentData.customId;
        // Both ids are the custom id, so isLocal is true for the new moment.
        moment.id = customId;
        moment.customId = customId;
        // A new draft has no creation time (it sends none); its local moment is made now.
        String dateTime = momentData.createdTimeInMillis > 0 ? momentData.getCreatedTimeDoubleString() : String.format(Locale.US, "%.6f", System.currentTimeMillis() / 1000D);
        moment.setCreated(dateTime);
        moment.setCreatedOnServer(dateTime);

        moment.isPrivate = momentData.isPrivate();
        moment.type = momentType;
        moment.subtype = momentData.subtype;
        moment.shopping = momentData.shopping;

        User user = UserModel.getInstance().getMe();
        moment.userId = user.getId();
        moment.user = user;

        // The author counts as the first seen-it: total 1, their id, and seenByMe true.
        SeenIts seenIts = new SeenIts();
        seenIts.total = 1;
        List<String> seenItsUserIds = new ArrayList<>();
        List<User> seenItsUsers = new ArrayList<>();
        seenItsUserIds.add(user.getId());
        seenItsUsers.add(user);
        seenIts.users = seenItsUserIds;
        moment.setSeenIts(seenIts);
        // setSeenIts clears the resolved user list, so the list is assigned after that call.
        moment.seenIts = seenItsUsers;
        moment.seenByMe = true;

        moment.state = ServerProcessingState.live;
        String momentComment = momentData.comment;
        if (!ObjectUtil.isEmpty(momentComment)) {
            Comment text = Comment.createNewLocalComment(customId, customId)
                .withBody(momentComment)
                .withCreatedInSeconds(dateTime);
            text.cacheViewData();
            moment.text = text;
        }

        List<PeopleDatum> privatelySharedPeople = momentData.privatelySharedPeople;
        if (privatelySharedPeople != null) {
            List<String> userIds = new ArrayList<>();
            List<User> users = new ArrayList<>();
            for (PeopleDatum person : privatelySharedPeople) {
                userIds.add(person.id);
                users.add(person.user);
            }
            moment.allowedUserIds = userIds;
            moment.allowedUsers = users;
        }

        // Inner circle takes priority; a private moment becomes PRIVATE_SHARING when it is shared
        // with anyone and PRIVATE otherwise.
        if (momentData.isInnerCircle()) {
            moment.visibilityType = VisibilityType.INNER_CIRCLE;
        } else if (Boolean.TRUE.equals(momentData.isPrivate())) {
            if (privatelySharedPeople == null || privatelySharedPeople.isEmpty()) {
                moment.visibilityType = VisibilityType.PRIVATE;
            } else {
                moment.visibilityType = VisibilityType.PRIVATE_SHARING;
            }
        } else {
            if (momentData.visibilityType != null) {
                moment.visibilityType = momentData.visibilityType;
            } else {
                moment.visibilityType = momentData.visibilityType;
            }
        }

        if (momentData.multiPhotoFiles != null) {
            Photo photo = new Photo();
            // With several files, the first becomes the main photo and all of them are kept in
            // photos.
            photo.photos = PhotoInfo.createForLocalImages(context, momentData.multiPhotoFiles);
            photo.photo = photo.photos.get(0);
            moment.localPhotoData = photo;
        } else if (momentData.localImageUri != null) {
            Photo photo = new Photo();
            photo.photo = PhotoInfo.createForLocalImage(context, Uri.parse(momentData.localImageUri));
            moment.localPhotoData = photo;
        }

        String localVideoUrlString = momentData.localVideoUri;
        if (StringUtils.isNotBlank(localVideoUrlString)) {
            Uri localVideoUri = Uri.parse(localVideoUrlString);
            if (localVideoUri != null) {
                // A GIF is used as its own cover image.
                if ("image/gif".equalsIgnoreCase(ImageUtils.getImageMimeType(momentData.localVideoUri))) {
                    VideoWithPhoto localVideoData = new VideoWithPhoto();
                    localVideoData.photo = PhotoInfo.createForLocalImage(context, Uri.parse(momentData.localVideoUri));
                    localVideoData.video = new Video(localVideoUri);
                    moment.localVideoData = localVideoData;
                } else {
                    File coverBitmap = null;
                    if (momentData.coverBitmap != null) {
                        coverBitmap = new File(momentData.coverBitmap);
                    }
                    // A cover bitmap file that exists is used as the cover.
                    if (coverBitmap != null && coverBitmap.exists()) {
                        VideoWithPhoto localVideoData = new VideoWithPhoto();
                        localVideoData.photo = PhotoInfo.createForLocalImage(context, Uri.fromFile(coverBitmap));
                        localVideoData.video = new Video(localVideoUri);
                        moment.localVideoData = localVideoData;
                    } else {
                        // Without a cover file, the call blocks until the processed file for this
                        // video is available and uses that file as the cover; a null result leaves
                        // the moment without local video data.
                        File processedVideoFile = CameraController.resetPreferences().awaitProcessedFile(localVideoUri);
                        if (processedVideoFile != null) {
                            VideoWithPhoto localVideoData = new VideoWithPhoto();
                            localVideoData.photo = PhotoInfo.createForLocalImage(context, Uri.fromFile(processedVideoFile));
                            localVideoData.video = new Video(localVideoUri);
                            moment.localVideoData = localVideoData;
                        }
                    }
                }
            }
        }

        ItunesMusic music = momentData.getMusic();
        if (music != null) {
            moment.musicId = music.trackId;
            moment.itunesMusic = music;
        }

        FoursquarePlace place = momentData.getPlace();
        String placeName = null;
        if (place != null) {
            placeName = place.name;
        }
        if (place != null) {
            moment.placeId = place.getId();
            moment.foursquarePlace = place;
        }

        Book book = momentData.getBook();
        if (book != null) {
            moment.bookId = book.getId();
            moment.book = book;
        }

        Movie movie = momentData.getMovie();
        if (movie != null) {
            moment.movieId = movie.getId();
            moment.movie = movie;
        }

        TvItem tv = momentData.getTv();
        if (tv != null) {
            moment.tvId = tv.getId();
            moment.tv = tv;
        }

        StickerProvider sticker = momentData.getSticker();
        if (sticker != null) {
            moment.sticker = GenericSticker.convert2GenericSticker(sticker);
        }

        Resources resources = context.getResources();
        List<PeopleDatum> people = momentData.people;
        String peopleString = null;
        if (people != null) {
            List<String> peopleNames = new ArrayList<>();
            List<PersonMetadata> peopleMetadata = new ArrayList<>();
            List<User> users = new ArrayList<>();
            for (PeopleDatum person : people) {
                String name = person.firstName;
                // Path users get their name wrapped in the bold format string; others keep their
                // plain first name.
                if (person.type == Person.Network.path) {
                    name = resources.getString(R.string.moment_headline_generic_bold, name);
                }
                peopleNames.add(name);

                PersonMetadata metadata = new PersonMetadata();
                metadata.id = person.id;
                metadata.type = person.type;
                peopleMetadata.add(metadata);

                User pojoUser = person.user;
                if (pojoUser != null) {
                    users.add(pojoUser);
                }
            }
            moment.peopleMetadata = peopleMetadata;
            // Only people that came with a user object are added to the resolved list, but
            // metadata is kept for every person.
            moment.people = users;

            switch (peopleNames.size()) {
                case 0:
                    break;
                case 1:
                    peopleString = peopleNames.get(0);
                    break;
                case 2:
                    peopleString = resources.getString(R.string.moment_headline_people_two, peopleNames.get(0), peopleNames.get(1));
                    break;
                default:
                    // Example: [A, B, C, D] joins A, B and C with the delimiter and passes D
                    // separately to the "many" format.
                    int length = peopleNames.size() - 1;
                    String delimiter = resources.getString(R.string.moment_headline_people_many_delimiter);
                    StringBuilder peopleSb = new StringBuilder();
                    for (int i = 0; i < length; i++) {
                        peopleSb.append(peopleNames.get(i));
                        if (i < length - 1) {
                            peopleSb.append(delimiter);
                        }
                    }
                    peopleString = resources.getString(R.string.moment_headline_people_many, peopleSb.toString(), peopleNames.get(length));
                    break;
            }
        }

        String headline = null;
        String subheadline = null;
        boolean hasPeople = peopleString != null;
        boolean hasPlace = placeName != null;
        boolean hasPeopleAndPlace = hasPeople && hasPlace;
        switch (momentType) {
            case place:
                // A place moment must have a place with a name, or an IllegalStateException is
                // thrown.
                if (place == null || placeName == null) {
                    throw new IllegalStateException("No place data for place moment");
                }
                if (hasPeople) {
                    headline = resources.getString(R.string.moment_headline_place_people, placeName, peopleString);
                } else {
                    headline = resources.getString(R.string.moment_headline_place, placeName);
                }
                break;

            case photo:
            case people:
            case video:
                if (hasPeopleAndPlace) {
                    headline = resources.getString(R.string.moment_headline_generic_people_place, peopleString, placeName);
                } else if (hasPeople) {
                    headline = resources.getString(R.string.moment_headline_generic_people, peopleString);
                } else if (hasPlace) {
                    headline = resources.getString(R.string.moment_headline_generic_place, placeName);
                }
                // Timehop data is only attached when the photo, origin id and origin time are all
                // present; the origin time is converted from seconds to milliseconds.
                if (momentData != null && momentData.photo != null && momentData.timehopOriginMomentId != null && momentData.timehopOriginTime != null) {
                    moment.serverPhotoData = new Photo();
                    moment.serverPhotoData.photo = momentData.photo;
                    moment.serverPhotoData.timehop = new Timehop();
                    moment.serverPhotoData.timehop.timehop_origin_moment_id = momentData.timehopOriginMomentId;
                    moment.serverPhotoData.timehop.timehop_origin_time = momentData.timehopOriginTime * 1000L;
                }
                break;

            case thought:
            case sticker:
                if (hasPeopleAndPlace) {
                    headline = resources.getString(R.string.moment_headline_generic_people_place, peopleString, placeName);
                } else if (hasPeople) {
                    headline = resources.getString(R.string.moment_headline_generic_people, peopleString);
                } else if (hasPlace) {
                    headline = resources.getString(R.string.moment_headline_generic_place, placeName);
                }
                // Example: thought "Hi" with a generated "with Ann" gives "Hi", the delimiter,
                // then "with Ann"; without a generated part the thought alone is the headline.
                if (headline != null) {
                    if (!StringUtils.isBlank(momentData.thought)) {
                        headline = momentData.thought + resources.getString(R.string.comments_headline_delimiter) + headline;
                    }
                } else {
                    headline = momentData.thought;
                }
                break;

            case music:
                if (music == null) {
                    throw new IllegalArgumentException("No music data for a music moment");
                }
                String trackName = music.trackName;
                String artistName = music.artistName;
                if (hasPeopleAndPlace) {
                    headline = resources.getString(R.string.moment_headline_music_people_place, trackName, artistName, peopleString, placeName);
                } else if (hasPeople) {
                    headline = resources.getString(R.string.moment_headline_music_people, trackName, artistName, peopleString);
                } else if (hasPlace) {
                    headline = resources.getString(R.string.moment_headline_music_place, trackName, artistName, placeName);
                } else {
                    headline = resources.getString(R.string.moment_headline_music, trackName, artistName);
                }
                String collectionName = music.collectionName;
                String collectionYear = music.releaseYear;
                // Collection name and year are combined when both exist; otherwise whichever one
                // exists is used.
                if (collectionName != null && collectionYear != null) {
                    subheadline = resources.getString(R.string.moment_subheadline_music_collection_year, collectionName, collectionYear);
                } else if (collectionName != null) {
                    subheadline = collectionName;
                } else if (collectionYear != null) {
                    subheadline = collectionYear;
                }
                break;

            case movie:
                if (movie == null) {
                    throw new IllegalArgumentException("No movie data for a movie moment");
                }
                String movieTitle = movie.title;
                if (hasPeopleAndPlace) {
                    headline = resources.getString(R.string.moment_headline_movie_people_place, movieTitle, peopleString, placeName);
                } else if (hasPeople) {
                    headline = resources.getString(R.string.moment_headline_movie_people, movieTitle, peopleString);
                } else if (hasPlace) {
                    headline = resources.getString(R.string.moment_headline_movie_place, movieTitle, placeName);
                } else {
                    headline = resources.getString(R.string.moment_headline_movie, movieTitle);
                }

                List<String> genres = movie.genres;
                String movieYear = movie.getYearString();
                String movieGenre = null;
                if (genres != null && !genres.isEmpty()) {
                    movieGenre = genres.get(0);
                }
                String movieFirstCharacter = movie.getFirstCharacter();
                // Picks the richest subheadline the available year, first genre and first
                // character allow, down to genre alone or year alone.
                if (movieYear != null && movieGenre != null && movieFirstCharacter != null) {
                    subheadline = resources.getString(R.string.moment_subheadline_movie_year_genre_actor, movieYear, movieGenre, movieFirstCharacter);
                } else if (movieYear != null && movieGenre != null) {
                    subheadline = resources.getString(R.string.moment_subheadline_movie_year_genre, movieYear, movieGenre);
                } else if (movieYear != null && movieFirstCharacter != null) {
                    subheadline = resources.getString(R.string.moment_subheadline_movie_year_actor, movieYear, movieFirstCharacter);
                } else if (movieGenre != null && movieFirstCharacter != null) {
                    subheadline = resources.getString(R.string.moment_subheadline_movie_genre_actor, movieGenre, movieFirstCharacter);
                } else if (movieGenre != null) {
                    subheadline = movieGenre;
                } else if (movieYear != null) {
                    subheadline = movieYear;
                }
                break;

            case book:
                if (book == null) {
                    throw new IllegalArgumentException("No book data for a book moment");
                }
                String bookTitle = book.title;
                String bookAuthor = book.author;
                if (hasPeopleAndPlace) {
                    headline = resources.getString(R.string.moment_headline_book_people_place, bookTitle, bookAuthor, peopleString, placeName);
                } else if (hasPeople) {
                    headline = resources.getString(R.string.moment_headline_book_people, bookTitle, bookAuthor, peopleString);
                } else if (hasPlace) {
                    headline = resources.getString(R.string.moment_headline_book_place, bookTitle, bookAuthor, placeName);
                } else {
                    headline = resources.getString(R.string.moment_headline_book, bookTitle, bookAuthor);
                }

                List<String> bookGenres = book.genres;
                String bookGenre = null;
                if (bookGenres != null && !bookGenres.isEmpty()) {
                    bookGenre = bookGenres.get(0);
                }
                // A missing or zero publication year counts as no year.
                String bookYear = book.published == null || book.published == 0 ? null : String.valueOf(book.published);
                if (bookGenre != null && bookYear != null) {
                    subheadline = resources.getString(R.string.moment_subheadline_book_genre_year, bookGenre, bookYear);
                } else if (bookGenre != null) {
                    subheadline = bookGenre;
                } else if (bookYear != null) {
                    subheadline = bookYear;
                }
                break;

            case ambient:
                moment.ambient = new Ambient();
                moment.ambient.subtype = momentData.subtype;
                headline = momentData.headline;
                subheadline = momentData.subHeadline;
                break;

            case tv:
                if (tv == null) {
                    throw new IllegalArgumentException("No movie data for a movie moment");
                }
                String tvTitle = tv.getItemTitle();
                if (hasPeopleAndPlace) {
                    headline = resources.getString(R.string.moment_headline_tv_people_place, tvTitle, peopleString, placeName);
                } else if (hasPeople) {
                    headline = resources.getString(R.string.moment_headline_tv_people, tvTitle, peopleString);
                } else if (hasPlace) {
                    headline = resources.getString(R.string.moment_headline_tv_place, tvTitle, placeName);
                } else {
                    headline = resources.getString(R.string.moment_headline_tv, tvTitle);
                }

                subheadline = tv.getSubTitle();
                break;

            default:
                throw new UnsupportedOperationException("Local moment creation currently not supported for the following moment type: " + momentType);
        }
        moment.headline = headline;
        moment.subheadline = subheadline;

        moment.urlPreview = momentData.urlPreview;

        // View caches are warmed before the moment is returned to the feed.
        moment.cacheViewData();
        return moment;
    }

    public boolean isMyMoment() {
        // True when the owner is the signed-in user.
        return userId.equals(UserSession.getInstance().getUserId());
    }

    public boolean ambientMomentMentionsJustMe() {
        // True when the ambient moment names exactly one person and that person is the signed-in
        // user.
        return
            ambient != null &&
            ambient.getPeople().size() == 1 &&
            ambient.getPeople().get(0).getId().equals(UserSession.getInstance().getUserId());
    }

    public Clock.Value getClockValue() {
        Clock.Value savedClockValue = clockValue;
        if(savedClockValue == null) {
            // A moment with no creation millis gets a clock value for 0; the value is cached until
            // invalidateViewDataCache clears it.
            long createdMillis = createDateMillis != null ? createDateMillis : 0;
            savedClockValue = Clock.Value.of(createdMillis);
            clockValue = savedClockValue;
        }
        return savedClockValue;
    }

    public boolean isLocal() {
        // True when the server id equals the custom id, which is how fromMomentData sets up a
        // draft.
        return id.equals(customId);
    }

    public static String createCustomId() {
        return UUID.randomUUID().toString() + LOCAL_MOMENT_PREFIX;
    }

    public static boolean isIdLocal(String id) {
        return id != null && id.endsWith(LOCAL_MOMENT_PREFIX);
    }

    public MomentModelStub getStub() {
        return new MomentModelStub(this);
    }

    public String getStickerId() {
        return stickerId;
    }

    //Parse and unparse API
    @Override
    public boolean parse(Parser p) throws IOException {
        // Maps one JSON key to its field and returns false for keys it does not handle.
        // "seenItsTotal" and "view_count" both set the total; "visibility" uses the wire-string
        // lookup while "visibilityType" uses the enum name.
        switch (p.getName()) {
            case "story_info":
                storyInfo = p.readObject(StoryInfo.class);
                break;
            case "headline":
                headline = p.getString();
                break;
            case "visibility":
                visibilityType = visibilityTypeValues.get(p.getString());
                break;
            case "state":
                state = p.getEnum(ServerProcessingState.class);
                break;
            case "type":
                type = p.getEnum(MomentType.class);
                break;
            case "tv_id":
                tvId = p.getString();
                break;
            case "open":
                open = p.getBoolean();
                break;
            case "private":
                isPrivate = p.getBoolean();
                break;
            case "id":
                id = p.getString();
                break;
            case "music_id":
                musicId = p.getString();
                break;
            case "created":
                // Fills the seconds string, the Date and the millis in one step.
                setCreated(p.getString());
                break;
            case "user_id":
                userId = p.getString();
                break;
            case "sticker_id":
                stickerId = p.getString();
                break;
            case "subheadline":
                subheadline = p.getString();
                break;
            case "template":
                template = p.getEnum(TemplateType.class);
                break;
            case "place_id":
                placeId = p.getString();
                break;
            case "movie_id":
                movieId = p.getString();
                break;
            case "visible_ts":
                setCreatedOnServer(p.getString());
                break;
            case "book_id":
                bookId = p.getString();
                break;
            case "custom_id":
                customId = p.getString();
                break;
            case "app_id":
                appId = p.getString();
                break;
            case "currentNudgeType":
                currentNudgeType = p.getEnum(Nudge.NudgeType.class);
                break;
            case "seenItsTotal":
                setSeenItsTotal(p.getInt());
                break;
            case "view_count":
                setSeenItsTotal(p.getInt());
                break;
            case "currentEmotionType":
                currentEmotionType = p.getEnum(EmotionType.class);
                break;
            case "visibilityType":
                visibilityType = p.getEnum(VisibilityType.class);
                break;
            case "seen_its":
                setSeenIts(p.readObject(SeenIts.class));
                break;
            case "location":
                location = p.readObject(Location.class);
                break;
            case "people":
                peopleMetadata = p.readObjectList(PersonMetadata.class);
                break;
            case "ambient":
                ambient = p.readObject(Ambient.class);
                break;
            case "button":
                button = p.readObject(Button.class);
                break;
            case "muted":
                muted = p.getBoolean();
                break;
            case "nudges":
                setNudges(p.readObject(Nudges.class));
                break;
            case "emotions":
                setEmotions(p.readObject(Emotions.class));
                break;
            case "api":
                api = p.readObject(Api.class);
                break;
            case "place":
                // The place object supplies both the id and the check-in count.
                PlaceIdHolder placeData = p.readObject(PlaceIdHolder.class);
                placeId = placeData.id;
                placeCheckInCount = placeData.checkInCount;
                break;
            case "video":
                serverVideoData = p.readObject(VideoWithPhoto.class);
                break;
            case "music":
                IdHolder musicData = p.readObject(IdHolder.class);
                this.musicId = musicData.id;
                break;
            case "movie":
                IdHolder movieData = p.readObject(IdHolder.class);
                this.movieId = movieData.id;
                break;
            case "photo":
                serverPhotoData = p.readObject(Photo.class);
                break;
            case "tv":
                IdHolder tvData = p.readObject(IdHolder.class);
                this.tvId = tvData.id;
                break;
            case "book":
                 IdHolder bookData = p.readObject(IdHolder.class);
                 this.bookId = bookData.id;
                 break;
            case "allowed_user_ids":
                allowedUserIds = p.readStringList();
                break;
            case "comments":
                setComments(p.readObjectList(Comment.class));
                break;
            case "workout":
                workout = p.readObject(Workout.class);
                break;
            case "seenItsByUserId":
                setSeenItsByUserId(p.readStringList());
                break;
            case "url_preview":
                urlPreview = p.readObject(UrlPreview.class);
                break;
            case "updated":
                updated = p.getString();
                break;
            case "reaction_score":
                this.reactionScore = p.getInt();
                break;
            case "om_emotions":
                setEmotions(p.readObject(Emotions.class));
                break;
            case "om_comments":
                setComments(p.readObjectList(Comment.class));
                break;
            case "om_people":
                omPeople = p.readObjectList(User.class);
                break;
            case "user":
                // Saves the parsed user through cacheUser, which still returns it when the ids
                // differ.
                user = cacheUser(p.readObject(User.class));
                break;
            case "open_url":
                openUrl = p.getString();
                break;
            case "text":
                text = p.readObject(Comment.class);
                break;
            case "comment_total":
                commentTotal = p.getInt();
                break;
            case "only_comment_by_me":
                commentDisabled = p.getBoolean();
                break;
            case "shopping":
                shopping = p.readObject(Shopping.class);
                break;
            case "subtype":
                subtype = p.getEnum(SubType.class);
                break;
            case "product_id":
                productId = p.getString();
                break;
            case "video_title":
                videoTitle = p.getString();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void unparse(Unparser p) throws IOException {
        // Writes both visibility forms and reads getComments, which can load comments from
        // CommentCache. The helper create methods return null for missing data, so seen-its are
        // written only when both total and ids exist.
        p
            .writeField("story_info", storyInfo)
            .writeField("headline", headline)
            .writeField("visibility", getVisibilityType() != null ? getVisibilityType().type : null)
            .writeField("state", state)
            .writeField("type", type)
            .writeField("tv_id", tvId)
            .writeField("private", isPrivate)
            .writeField("id", id)
            .writeField("music_id", musicId)
            .writeField("created", createdInSeconds)
            .writeField("user_id", userId)
            .writeField("sticker_id", getStickerId())
            .writeField("subheadline", subheadline)
            .writeField("template", template)
            .writeField("place_id", placeId)
            .writeField("movie_id", movieId)
            .writeField("visible_ts", createdOnServerInSeconds)
            .writeField("book_id", bookId)
            .writeField("custom_id", customId)
            .writeField("app_id", appId)
            .writeField("currentNudgeType", currentNudgeType)
            .writeField("seenItsTotal", seenItsTotal)
            .writeField("currentEmotionType", currentEmotionType)
            .writeField("visibilityType", getVisibilityType())
            .writeField("seen_its", SeenIts.create(seenItsTotal, seenItsByUserId))
            .writeField("location", location)
            .writeField("people", peopleMetadata)
            .writeField("ambient", ambient)
            .writeField("button", button)
            .writeField("muted", muted)
            .writeField("nudges", Nudges.create(nudges))
            .writeField("emotions", Emotions.create(emotions))
            .writeField("api", api)
            .writeField("place", PlaceIdHolder.create(placeId, placeCheckInCount))
            .writeField("video", serverVideoData)
            .writeField("music", IdHolder.create(musicId))
            .writeField("movie", IdHolder.create(movieId))
            .writeField("photo", serverPhotoData)
            .writeField("tv", IdHolder.create(tvId))
            .writeField("book", IdHolder.create(bookId))
            .writeField("allowed_user_ids", allowedUserIds)
            .writeField("comments", getComments())
            .writeField("workout", workout)
            .writeField("seenItsByUserId", seenItsByUserId)
            .writeField("url_preview", urlPreview)
            .writeField("reaction_score", reactionScore)
            .writeField("open", open)
            .writeField("user", user)
            .writeField("open_url", openUrl)
            .writeField("text", text)
            .writeField("comment_total", commentTotal)
            .writeField("only_comment_by_me", commentDisabled)
            .writeField("shopping", shopping)
            .writeField("subtype", subtype)
            .writeField("product_id", productId);
    }

/**
 * Carries an API moment's subtype; an unrecognised value is read as unknown.
 */
public static class Api implements JsonSerializable, Serializable{
    private static final long serialVersionUID = 1;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()){
            case "subtype":
                // An absent or unknown subtype value becomes SubType.unknown.
                subtype = parser.getEnum(Moment.SubType.unknown);
                return true;
            }
        return false;
    }

    @Override
    public void unparse(Unparser unparser)  throws IOException {
        unparser.writeField("subtype", subtype);
    }

    public Moment.SubType subtype;

    public Moment.SubType getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = JsonUtils.enumOf(subtype, Moment.SubType.unknown);
    }
}

/**
 * How many emotions of one kind a story has, and whether the signed-in user made one.
 */
public static final  class EmotionCount implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1L;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "count":
                count = parser.getInt();
                return true;
            case "has_current_user_emotion":
                hasMyEmotion = parser.getBoolean();
                return true;
        }

        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
            .writeField("count", count)
            .writeField("has_current_user_emotion", hasMyEmotion);
    }

    public int count;
    public boolean hasMyEmotion;
}

public static final class EmotionCounts implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1L;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "love":
                love = parser.readObject(Moment.EmotionCount.class);
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("love", love);
    }

    public Moment.EmotionCount love; // how many "love" emotions there are and whether the current user made one
}

/**
 * Holds the emotion list from JSON along with the total count and the signed-in user's own
 * emotion.
 */
public static class Emotions implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1L;

    public static Moment.Emotions create(List<Emotion> users) {
        // A null list gives null, so the moment's unparse writes no emotions field.
        if (users == null) {
            return null;
        }
        Moment.Emotions emotions = new Moment.Emotions();
        emotions.users = users;

        return emotions;
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "total":
                totalEmotionCount = parser.getInt();
                return true;
            case "current":
                current = parser.readObject(Emotion.class);
                return true;
            case "emotions":
            case "users":
                // both keys are read into the same list
                users = parser.readObjectList(Emotion.class);
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // The total is not written, so a parsed copy has 0, which setEmotions(Emotions) treats as
        // "leave the moment's total unchanged".
        unparser.writeField("current",  current)
                .writeField("users", users);
    }

    public int totalEmotionCount;
    public Emotion current; // the emotion the current user made on the moment. Can be null.
    public List<Emotion> users;

    public Emotion getCurrent() {
        return current;
    }

    public void setCurrent(Emotion current) {
        this.current = current;
    }

    public List<Emotion> getUsers() {
        return users;
    }

    public void setUsers(List<Emotion> users) {
        this.users = users;
    }
}

/**
 * A comment built from the moment's headline or author text, shown first in the rendered comments.
 */
public static class HeadlineComment extends Comment implements Serializable
{
    public boolean containsAuthorText() {
        // True when the comment took its id from the author's text comment.
        return id != null;
    }
    private static final long serialVersionUID = 1L;
}

public static class IdHolder implements JsonSerializable, Serializable 
{
	private static final long serialVersionUID = 1L;

	public static Moment.IdHolder create(String id)
	{
		// A null id gives null, so no object is written for that field.
		if (id == null)
		{
			return null;
		}

		Moment.IdHolder holder = new Moment.IdHolder();
		holder.id = id;
		
		return holder;
	}

	@Override
	public boolean parse(Parser parser) 
	{
		switch (parser.getName())
		{
		case "id":
			id = parser.getString();
			return true;
		}
		
		return false;
	}

	@Override
	public void unparse(Unparser unparser) throws IOException 
	{
		unparser.writeField("id", id);
	}
	
	public String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

/**
 * Moment kinds from the server. unknown is rejected by validate and fromMomentData; the ad and
 * suggestion kinds at the end are handled nowhere in this class.
 */
public enum MomentType implements MomentTypeStub{
        photo,
        music,
        book,
        movie,
        tv,
        thought,
        sticker,
        place,
        people,
        video,
        ambient,
        api,
        workout,
        unknown,
        inhouse_ad,
        pymk,
        facebook_ad,
        google_app_install_ad,
        pamk,
        inmobi_native,
        inmobi_video,
        google_content_ad,;

    public static boolean isMediaType(Moment.MomentType type) {
        switch (type) {
            case photo:
            case video:
            case workout:
                return true;
            default:
                return false;
        }
    }

    public static boolean isAutoGeneratedType(Moment.MomentType type) {
        switch (type) {
            case people:
            case ambient:
            case api:
            case workout:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns null for null, the same value for a MomentType, the matching type for the seven
     * composer types, and unknown for anything else.
     */
    public static Moment.MomentType fromMomentTypeStub(MomentTypeStub momentTypeStub) {
        if (momentTypeStub == null) {
            return null;
        }
        if (momentTypeStub instanceof Moment.MomentType) {
            return (Moment.MomentType) momentTypeStub;
        }
        if (momentTypeStub instanceof BaseMomentType) {
            switch ((BaseMomentType)momentTypeStub) {
                case PHOTO:
                    return Moment.MomentType.photo;
                case VIDEO:
                    return Moment.MomentType.video;
                case MUSIC:
                    return Moment.MomentType.music;
                case BOOK:
                    return Moment.MomentType.book;
                case MOVIE:
                    return Moment.MomentType.movie;
                case TV:
                    return Moment.MomentType.tv;
                case PLACE:
                    return Moment.MomentType.place;
            }
        }
        return Moment.MomentType.unknown;
    }
}

/**
 * Holds the nudge list read from the JSON "users" key.
 */
public static class Nudges implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1L;

    public static Moment.Nudges create(List<Nudge> nudges) {
        if (nudges == null) {
            return null;
        }
        Moment.Nudges data = new Moment.Nudges();
        data.nudges = nudges;
        return data;
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "users":
                nudges = parser.readObjectList(Nudge.class);
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("users",  nudges);
    }

    public List<Nudge> nudges;

    public List<Nudge> getNudges() {
        return nudges;
    }

    public void setNudges(List<Nudge> nudges) {
        this.nudges = nudges;
    }
}

/**
 * Photo payload: the main photo, an optional list for multi-photo moments, a viral hashtag and
 * optional timehop data.
 */
public static class Photo implements JsonSerializable, Serializable
{
	private static final long serialVersionUID = 1L;

	@Override
	public boolean parse(Parser parser) 
	{
		switch (parser.getName())
		{
		case "photo":
			photo = parser.readObject(PhotoInfo.class);
			return true;
			
		case "photos":
			photos = parser.readObjectList(PhotoInfo.class);
			return true;

		case "viral_hashtag":
			viralHashtag = parser.getString();
			return true;

        case "timehop":
            // Example: a 10-digit time such as 1234567890 becomes 1234567890000; a 13-digit value
            // is already in milliseconds and is left as is.
            timehop = parser.readObject(Timehop.class);
            // fewer than 13 digits means seconds; convert to milliseconds
            if (timehop != null && ("" + timehop.timehop_origin_time).length() < 13)
                timehop.timehop_origin_time *= 1000;
            return true;
        }
		
		return false;
	}

	@Override
	public void unparse(Unparser unparser) throws IOException
	{
		unparser.writeField("viral_hashtag", viralHashtag);
		unparser.writeField("photo", photo);
		unparser.writeField("photos", photos);
        unparser.writeField("timehop", timehop);
	}

	public String viralHashtag;
	public PhotoInfo photo;
	public List<PhotoInfo> photos;
    public Timehop timehop;

    public PhotoInfo getPhoto() {
        return photo;
    }

    public void setPhoto(PhotoInfo photo) {
        this.photo = photo;
    }
}

/**
 * Id holder for a place that also carries the check-in count.
 */
public static class PlaceIdHolder extends Moment.IdHolder {
    private static final long serialVersionUID = 1L;

    public static Moment.PlaceIdHolder create(String id, Integer checkInCount) {
        if (id == null) {
            return null;
        }

        Moment.PlaceIdHolder holder = new Moment.PlaceIdHolder();
        holder.id = id;
        // A null count is written as 0.
        holder.checkInCount = checkInCount == null ? new Integer(0) : checkInCount;

        return holder;
    }

    @Override
    public boolean parse(Parser parser) {
        // Handles the count itself and leaves every other key, including "id", to the base holder.
        switch (parser.getName()) {
            case "checkin_count":
                checkInCount = parser.getInt();
                return true;
        }

        return super.parse(parser);
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        super.unparse(unparser);
        unparser.writeField("checkin_count", checkInCount);
    }

    public int checkInCount;
}

/**
 * Links a reposted moment to its origin: JSON "id" and "user_id" hold the original moment and its
 * author.
 */
public static class Repath implements JsonSerializable, Serializable
{
    private static final long serialVersionUID = -2081728843892029729L;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName())
        {
            case "shared":
                shared = parser.getBoolean();
                return true;

            case "user_id":
                originUserId = parser.getString();
                return true;

            case "id":
                originMomentId = parser.getString();
                return true;
        }
        return false;
    }

    @Override

    public void unparse(Unparser unparser)  throws IOException {
        unparser.writeField("id", originMomentId)
                .writeField("shared", shared)
                .writeField("user_id", originUserId);
    }

    public boolean shared;
    public String originUserId;
    public String originMomentId;
}

/**
 * Seen-it payload: the total count and the ids of the users shown.
 */
public static class SeenIts implements JsonSerializable, Serializable{
    private static final long serialVersionUID = 1;

    @Override
    public boolean parse(Parser parser) throws IOException {
        switch (parser.getName()) {
            case "total":
                total = parser.getInt();
                return true;

            case "users":
                users = parser.readStringList();
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("total", total).writeField("users", users);
    }

    public static Moment.SeenIts create(Integer total, List<String> users) {
        // Returns null unless both the total and the id list are present.
        if (total == null || users == null) return null;
        Moment.SeenIts seenIts = new Moment.SeenIts();
        seenIts.total = total;
        seenIts.users = users;
        return seenIts;
    }

    public int total;
    public List<String> users;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<String> getUsers() {
        return users;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }
}

/**
 * Story data: expiry, view count and per-kind emotion counts.
 */
public static final class StoryInfo implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1L;

    @Override
    public boolean parse(Parser parser) {
            switch (parser.getName()) {
            case "expired":
                expired = parser.getString();
                return true;
            case "view_count":
                viewCount = parser.getInt();
                return true;
            case "emotion_counts":
                emotionCounts = parser.readObject(Moment.EmotionCounts.class);
                return true;
        }

        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("expired", expired)
            .writeField("view_count", viewCount)
            .writeField("emotion_counts", emotionCounts);
    }

    public String expired;
    public int viewCount;
    public Moment.EmotionCounts emotionCounts;
}

public enum SubType {
        joined,
        asleep,
        awake,
        distance,
        api,
        friend,
        friend_request,
        cover,
        profile_photo,
        shop_purchase,
        promote_my_path,
        shop_premium_v1,
        joined_promote_my_path,
        joined_find_my_friends,
        follow,
        custom,
        connected,
        start,
        end,
        shopping,
        event_winner,
        unknown
    }

/**
 * map is only valid on workout moments; small and large pick the dot size in getDotSize.
 */
public enum TemplateType {
        small,
        large,
        map
    }

/**
 * Video payload with its cover photo. frame_sec is the cover offset that getVideoForDisplay reads.
 */
public static class VideoWithPhoto implements JsonSerializable, Serializable {

    private static final long serialVersionUID = 0x1;
    public PhotoInfo photo;
    public Video video;
    public double videoCoverSec;
    public String viralHashtag;
    public boolean forceAutoplay;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "viral_hashtag" :
                viralHashtag = parser.getString();
                return true;

            case "photo" :
                photo = parser.readObject(PhotoInfo.class);
                return true;

            case "video" :
                video = parser.readObject(Video.class);
                return true;

            case "frame_sec" :
                videoCoverSec = parser.getDouble();
                return true;
            case "force_autoplay" :
                forceAutoplay = parser.getBoolean();
                return true;

        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
            .writeField("viral_hashtag", viralHashtag)
            .writeField("photo", photo)
            .writeField("frame_sec", videoCoverSec)
            .writeField("video", video)
            .writeField("force_autoplay", forceAutoplay);
    }

    public PhotoInfo getPhoto() {
        return photo;
    }

    public void setPhoto(PhotoInfo photo) {
        this.photo = photo;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }
}

/**
 * Each constant carries the string used for it on the wire; FRIENDS is sent as "public". The enum
 * name is used instead under the "visibilityType" key.
 */
public enum VisibilityType {
    FRIENDS("public"),
    INNER_CIRCLE("inner_circle"),
    PRIVATE_SHARING("private_sharing"),
    PRIVATE("private"),
    OPEN("open")
    ;
    String type;

    VisibilityType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

}

    public String getSeenItTotalString() {
        return seenItTotalString;
    }

    public void setVisibilityType(String visibilityType) {
        // Looks the wire string up in the static map; an unknown string sets null, and
        // getVisibilityType later fills in a default.
        this.visibilityType = visibilityTypeValues.get(visibilityType);
    }

    public void setBookIdHolder(IdHolder bookIdHolder) {
        // Stores only the id; the object itself is loaded lazily by its getter.
        this.bookId = bookIdHolder.id;
    }

    public void setFoursquarePlaceIdHolder(IdHolder foursquarePlaceIdHolder) {
        this.placeId = foursquarePlaceIdHolder.id;
    }

    public void setMovieIdHolder(IdHolder movieIdHolder) {
        this.movieId = movieIdHolder.id;
    }

    public void setMusicIdHolder(IdHolder musicIdHolder) {
        this.musicId = musicIdHolder.id;
    }
}
