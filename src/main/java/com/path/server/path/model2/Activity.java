/*
 * Activity models one entry of the activity feed: its server fields, its read state, the data
 * shown on screen and the links behind its buttons. parse maps JSON field names onto the fields,
 * and unparse writes them back under the same names so that the output can be parsed again.
 * validate attaches a database session and then checks the type-specific fields and the linked
 * objects before an entry is accepted. onBeforeSave fills in the button and link for a few types
 * that the client builds itself. Display text is built lazily into titleHtml and detailsHtml and
 * reused until invalidateViewDataCache clears it.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonUtils;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.path.R;
import com.path.base.App;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.TimeUtil;
import com.path.base.util.database.DatabaseHelper;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.DisableProguard;
import com.path.common.util.Logger;
import com.path.internaluri.InternalUri;
import com.path.internaluri.providers.moments.MomentsInternalUriProvider;
import com.path.stickers.GenericSticker;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class Activity extends ActivityBase {

    /**
     * Each constant carries the exact string the server sends for that type. UNKNOWN is the
     * fallback for any string that has no match, and validate rejects any activity whose type is
     * UNKNOWN or null.
     */
    public enum ActivityType {
        COMMENT_ADDED("comment-added"),
        EMOTION_ADDED("emotion-added"),
        FRIEND_JOINED("friend-joined"),
        PERSON_TAGGED("person-tagged"),
        PROFILE_VIEWED("profile-viewed"),
        REPLY_ADDED("reply-added"),
        MUSIC_PLAYED("music-played"),
        VIDEO_PLAYED("video-played"),
        PATH_SHARED("path-shared"),
        FRIEND_REQUEST("friend-request"),
        FRIEND_SUGGESTION("friend-suggestion"),
        NUDGED("nudged"),
        SYSTEM("system"),
        BIRTHDAY("birthday"),
        TIMEHOP("timehop"),
        BIRTHDAY_COLLECTION("birthday-collection"),
        INACTIVE_MOMENT_POSTED("inactive-moment-posted"),
        CHECKIN_MULTIPLE("checkin-multiple"),
        OPEN_EMOTION_ADDED("open-emotion-added"),
        NTH_COMMENT("nth-comment"),
        NTH_FOLLOWER("nth-follower"),
        COVERSTORY_EMOTION_ADDED("coverstory-emotion-added"),
        EVENT_WINNER("event-winner"),
        UNKNOWN("unknown");

        public final String serverValue;

        ActivityType(String serverValue) {
            this.serverValue = serverValue;
        }

        public String getString() {
            return serverValue;
        }
    }

    /**
     * This is a reverse lookup from a server string to its constant, filled once when the class
     * loads. A lookup of null or of an unlisted string returns null, and both parse and setType
     * turn that null into UNKNOWN.
     */
    private static final HashMap<String, ActivityType> activityTypeValues = new HashMap<String, ActivityType>();
    static {
        for (ActivityType activityType : ActivityType.values()) {
            activityTypeValues.put(activityType.serverValue, activityType);
        }
    }

    /**
     * This field is read from the "music_id" field and written back under the same name. It is
     * separate from the musicId value that the full constructor passes to the base class.
     */
    public String musicMongoId;
    /**
     * This is a lazily built display cache, where null means not built yet. detailsHtml below
     * works the same way, and invalidateViewDataCache resets both.
     */
    private CharSequence titleHtml;
    private CharSequence detailsHtml;
    /**
     * Java serialization skips this field, but parse and unparse still carry it as "sticker_id".
     */
    public transient String stickerId;

    public Activity() {
        // greenDAO
    }

    public Activity(String clientId) {
        super(clientId);
    }

    public Activity(String id, Boolean read, String actorId, String targetUserId,
            String activityCallout, String activityDescription, String title, String momentDescription,
            String description, GenericSticker sticker, String userId, String movieId, String bookId,
            String showId, String momentId, String locationId, String musicId, String url,
            Long createdAt, LocationSnapshot locationSnapshot, Boolean forMe, Boolean localRead,
            ActivityType type, EmotionType emotion, Moment.MomentType momentType, Moment.SubType momentSubtype,
            Nudge.NudgeType nudge, Button button2, Button button1, PhotoInfo photo, Icon icons, Integer timehopMomentCount) {
        super(id, read, actorId, targetUserId, activityCallout, activityDescription, title,
                momentDescription, description, sticker, userId, movieId, bookId, showId,
                momentId, locationId, musicId, url, createdAt, locationSnapshot, forMe,
                localRead, type, emotion, momentType, momentSubtype, nudge, button2, button1,
                photo, icons, timehopMomentCount);
    }

    /**
     * Only a book flagged fromFeed is exposed. Any other book reads as null here, so unparse and
     * cacheViewData also see null for it. getMovie below applies the same rule.
     */
    @Override
    public Book getBook() {
        Book book = super.getBook();
        if (book != null && book.fromFeed) {
            return book;
        }
        return null;
    }

    @Override
    public Movie getMovie() {
        Movie movie = super.getMovie();
        if (movie != null && movie.fromFeed) {
            return movie;
        }
        return null;
    }

    /**
     * A null read counts as unread. isReadLocally does the same for localRead.
     */
    public boolean isRead() {
        return Boolean.TRUE.equals(read);
    }

    public boolean isReadLocally() {
        return Boolean.TRUE.equals(localRead);
    }

    /**
     * localRead is sticky. Setting read to true forces localRead to true, while false or null
     * leaves localRead as it was and only fills it with false when it is still null. For example,
     * with localRead true, setRead(false) keeps localRead true.
     */
    public void setRead(Boolean read) {
        this.read = read;
        if (read != null && read) {
            this.localRead = true;
        } else if (this.localRead == null) {
            this.localRead = false;
        }
    }

    public void setUrl(String url) {
        // A moments link also carries the moment id
        if (StringUtils.isNotBlank(url)) {
            // If the URL parses as a moments link, its moment id replaces momentId. For any other
            // URL, momentId is left untouched. Any Throwable thrown while parsing is logged, and
            // the URL is still stored below.
            try {
                MomentsInternalUriProvider momentsUri = InternalUri.safeParse(url, MomentsInternalUriProvider.class);
                if (momentsUri != null) {
                    this.momentId = momentsUri.getMomentId();
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
        this.url = url;
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "actor_id":
                actorId = parser.getString();
                return true;
            case "targetUser":
                setTargetUser(parser.readObject(User.class));
                return true;
            case "actor":
                setActor(parser.readObject(User.class));
                return true;
            case "type":
                ActivityType activityType = activityTypeValues.get(parser.getString());
                // An unlisted type string becomes UNKNOWN rather than null, which makes validate
                // reject the activity later.
                this.type = activityType == null ? ActivityType.UNKNOWN : activityType;
                return true;
            case "target_user_id":
                targetUserId = parser.getString();
                return true;
            case "activity_callout":
                activityCallout = parser.getString();
                return true;
            case "activity_description":
                activityDescription = parser.getString();
                return true;
            case "id":
                id = parser.getString();
                return true;
            case "title":
                title = parser.getString();
                return true;
            case "moment_description":
                momentDescription = parser.getString();
                return true;
            case "locationSnapshot":
                locationSnapshot = parser.readObject(LocationSnapshot.class);
                return true;
            case "music_id":
                musicMongoId = parser.getString();
                return true;
            case "created":
                // Both "created" and "created_at" feed createdAt, so whichever of them arrives
                // last wins.
                createdAt = parser.getLong();
                return true;
            case "description":
                description = parser.getString();
                return true;
            case "created_at":
                createdAt = parser.getLong();
                return true;
            case "read":
                // The value goes through setRead so that localRead stays consistent with read.
                setRead(parser.getBoolean());
                return true;
            case "user_id":
                userId = parser.getString();
                return true;
            case "sticker_id":
                stickerId = parser.getString();
                return true;
            case "music":
                setMusic(parser.readObject(ItunesMusic.class));
                return true;
            case "movie_id":
                movieId = parser.getString();
                return true;
            case "urls":
                // The android entry of "urls" goes through setUrl, so a moments link here also
                // fills momentId, the same as the plain "url" field does.
                setUrl(parser.readObject(Urls.class).android);
                return true;
            case "book_id":
                bookId = parser.getString();
                return true;
            case "movie":
                setMovie(parser.readObject(Movie.class));
                return true;
            case "show_id":
                showId = parser.getString();
                return true;
            case "moment_subtype":
                // An unrecognized enum string falls back to the unknown constant, and validate
                // treats that the same as a missing value.
                momentSubtype = parser.getEnum(Moment.SubType.unknown);
                return true;
            case "photo":
                photo = parser.readObject(PhotoInfo.class);
                return true;
            case "url":
                setUrl(parser.getString());
                return true;
            case "location_id":
                locationId = parser.getString();
                return true;
            case "emotion":
                emotion = parser.getEnum(EmotionType.unknown);
                return true;
            case "button_1":
                button1 = parser.readObject(Button.class);
                return true;
            case "nudge":
                nudge = parser.getEnum(Nudge.NudgeType.unknown);
                return true;
            case "button_2":
                button2 = parser.readObject(Button.class);
                return true;
            case "moment_type":
                momentType = parser.getEnum(Moment.MomentType.unknown);
                return true;
            case "tv":
                setTv(parser.readObject(Tv.class));
                return true;
            case "book":
                setBook(parser.readObject(Book.class));
                return true;
            case "icons":
                icons = parser.readObject(Icon.class);
                return true;
            case "user":
                setUser(parser.readObject(User.class));
                return true;
            case "forMe":
                forMe = parser.getBoolean();
                return true;
            case "timehop_moment_count":
                timehopMomentCount = parser.getInt();
                return true;

        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("actor_id", actorId)
                .writeField("targetUser", getTargetUser())
                .writeField("actor", getActor())
                .writeField("type", type != null ? type.serverValue : null)
                .writeField("target_user_id", targetUserId)
                .writeField("activity_callout", activityCallout)
                .writeField("activity_description", activityDescription)
                .writeField("id", id)
                .writeField("title", title)
                .writeField("moment_description", momentDescription)
                .writeField("locationSnapshot", locationSnapshot)
                .writeField("music_id", musicMongoId)
                .writeField("created", createdAt)
                .writeField("description", description)
                .writeField("created_at", createdAt)
                .writeField("read", read)
                .writeField("user_id", userId)
                .writeField("sticker_id", stickerId)
                .writeField("music", getMusic())
                .writeField("movie_id", movieId)
                .writeField("urls", Urls.create(url))
                .writeField("book_id", bookId)
                .writeField("movie", getMovie())
                .writeField("show_id", showId)
                .writeField("moment_subtype", momentSubtype)
                .writeField("photo", photo)
                .writeField("url", url)
                .writeField("location_id", locationId)
                .writeField("emotion", emotion)
                .writeField("button_1", button1)
                .writeField("nudge", nudge)
                .writeField("button_2", button2)
                .writeField("moment_type", momentType)
                .writeField("tv", getTv())
                .writeField("book", getBook())
                .writeField("icons", icons)
                .writeField("user", getUser())
                .writeField("forMe", forMe);
    }

    @Override
    public boolean validate() {
        // The session is attached first because the relation getters used below, such as getActor,
        // getUser and getTargetUser, are called after it. Each failed check throws a
        // RuntimeException, which is caught at the end and turned into false.
        __setDaoSession(DatabaseHelper.getInstance().getDaoSession());
        try {
            if (type == null || type == ActivityType.UNKNOWN) {
                throw new RuntimeException("unknown activity type");
            }
            // Only the moment-related types need a known momentType, and an ambient moment also
            // needs a known subtype. Only EMOTION_ADDED needs an emotion; OPEN_EMOTION_ADDED does
            // not. For example, COMMENT_ADDED with momentType ambient and a null subtype fails.
            // Types not listed here skip these type-specific checks.
            switch (type) {
                case MUSIC_PLAYED:
                case VIDEO_PLAYED:
                case EMOTION_ADDED:
                case OPEN_EMOTION_ADDED:
                case COMMENT_ADDED:
                case REPLY_ADDED:
                case PERSON_TAGGED:
                    if (momentType == null || momentType == Moment.MomentType.unknown) {
                        throw new RuntimeException("unknown moment type");
                    }
                    if (momentType == Moment.MomentType.ambient
                            && (momentSubtype == null || momentSubtype == Moment.SubType.unknown)) {
                        throw new RuntimeException("unknown moment subtype");
                    }
                    if (type == ActivityType.EMOTION_ADDED
                            && (emotion == null || emotion == EmotionType.unknown)) {
                        throw new RuntimeException("unknown emotion");
                    }
                    break;
                case FRIEND_SUGGESTION:
                    if (targetUserId == null || getTargetUser() == null ||
                            !getTargetUser().validate()) {
                        throw new RuntimeException("missing/invalid target user");
                    }
                    break;
                case NUDGED:
                    if (nudge == null || nudge == Nudge.NudgeType.unknown) {
                        throw new RuntimeException("unknown nudge type");
                    }
            }
            // NTH_COMMENT and NTH_FOLLOWER skip the actor check. For every other type, the actor
            // must be present and valid only when actorId is set.
            if (type != ActivityType.NTH_COMMENT && type != ActivityType.NTH_FOLLOWER) {
                if (actorId != null && (getActor() == null || !getActor().validate())) {
                    throw new RuntimeException("missing/invalid actor");
                }
            }
            // A user id without a valid linked user rejects the whole activity.
            if (userId != null && (getUser() == null || !getUser().validate())) {
                throw new RuntimeException("missing/invalid user");
            }
            // A zero or negative creation time is rejected.
            if (createdAt <= 0) {
                throw new RuntimeException();
            }
            if (photo != null && !photo.validate()) {
                throw new RuntimeException();
            }
            // An unusable location is dropped instead of rejecting the activity
            if (StringUtils.isNotBlank(locationId)) {
                if ((locationSnapshot == null || !locationSnapshot.validate())) {
                    locationId = null;
                    locationSnapshot = null;
                }
            }
            // A sticker moment is rejected unless its sticker is present and valid.
            if (momentType == Moment.MomentType.sticker) {
                if (sticker == null || !sticker.validate()) {
                    throw new RuntimeException("missing/invalid sticker");
                }
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * The title uses the HTML in title if present, and otherwise the HTML in activityDescription.
     * When both are null it caches an empty string, so the lookup is not repeated on every call.
     */
    public CharSequence getTitleHtml() {
        if (titleHtml == null) {
            SpannableStringBuilder titleBuilder = null;
            if (title != null) {
                titleBuilder = new SpannableStringBuilder(BaseViewUtils.fromHtml(title));
            } else if (activityDescription != null) {
                titleBuilder = new SpannableStringBuilder(BaseViewUtils.fromHtml(activityDescription));
            }
            if (titleBuilder != null) {
                titleHtml = titleBuilder;
            } else {
                titleHtml = "";
            }
        }
        return titleHtml;
    }

    /**
     * The result has the form "description · age · city". The description part is omitted when
     * description is null, and the city part is omitted when there is no city. The age is computed
     * against the current time when the text is built, so the cached text stays fixed until
     * invalidateViewDataCache is called.
     */
    public CharSequence getDetailsHtml() {
        if (detailsHtml == null) {
            SpannableStringBuilder detailsBuilder = new SpannableStringBuilder();

            if (description != null) {
                detailsBuilder.append(description);
                detailsBuilder.append(" · ");
                // The bold span covers the last three characters, which are exactly the " · "
                // separator just appended.
                detailsBuilder.setSpan(new StyleSpan(Typeface.BOLD), detailsBuilder.length()-3, detailsBuilder.length(), 0);
            }
            // createdAt is held in seconds, and Date expects milliseconds. For example,
            // 1,500,000,000 seconds becomes 1,500,000,000,000 ms.
            Date myDate = new Date(createdAt*1000);
            Date today = new Date();
            String createdTime = TimeUtil.formatAgeDefault(App.getInstance(), myDate, today).text;
            detailsBuilder.append(createdTime);
            if ((locationSnapshot != null) && (locationSnapshot.location != null)
                    && (locationSnapshot.location.city != null)) {
                detailsBuilder.append(" · ");
                detailsBuilder.setSpan(new StyleSpan(Typeface.BOLD), detailsBuilder.length()-3, detailsBuilder.length(), 0);
                detailsBuilder.append(locationSnapshot.location.city);
            }

            detailsHtml = detailsBuilder;
        }

        return detailsHtml;
    }

    /**
     * This builds both display strings and calls each relation getter once, discarding the
     * results. Any loading those getters do then happens here instead of when the entry is
     * displayed.
     */
    public void cacheViewData() {
        getTitleHtml();
        getDetailsHtml();

        getActor();
        getTargetUser();
        getBook();
        getMovie();
        getTv();
        getMusic();
        getUser();
    }

    /**
     * Call this after changing title, description, activityDescription, createdAt or the location.
     * Otherwise the getters keep returning the old text.
     */
    public void invalidateViewDataCache() {
        detailsHtml = null;
        titleHtml = null;
    }

    @Override
    public void updateNotNull(Activity activity) {
        if (isRead()) {
            activity.setRead(true);
            activity.localRead = true;
        } else if (isReadLocally()) {
            activity.localRead = true;
        }
        if (activity.localRead == null) {
            activity.localRead = false;
        }
        super.updateNotNull(activity);
    }

    @Override
    public void onBeforeSave() {
        // The base hook runs first, and then the type-specific button and link values below
        // overwrite whatever it left.
        super.onBeforeSave();

        // Fill in the action button and link for types the client builds itself
        if (this.type == Activity.ActivityType.BIRTHDAY) {
            if (this.button2 == null) {
                this.button2 = new Activity.Button();
            }
            // The birthday button always points at a compose link built from actorId, replacing
            // any URL that came from the server.
            this.button2.url = "path://compose_birth/" + actorId;
        } else if (this.type == Activity.ActivityType.TIMEHOP) {
            if (this.button2 == null) {
                this.button2 = new Activity.Button();
            }
            // With more than one timehop moment, the button and the main link point at a
            // date-based memories link built from createdAt. Otherwise they point at the single
            // moment. If momentId is null in that case, only the title is set, and the button URL
            // and url keep their previous values.
            if (this.timehopMomentCount != null && this.timehopMomentCount > 1) {
                this.button2.title = App.getAppContext().getString(R.string.timehop_view_memories);
                this.button2.url = "path://view_memories_at/" + this.createdAt;
                this.url = "path://view_memories_at/" + this.createdAt;
            } else {
                this.button2.title = App.getAppContext().getString(R.string.timehop_view_memory);
                if (this.momentId != null) {
                    this.button2.url = "path://moments/" + this.momentId + "/view_memory";
                    this.url = "path://moments/" + this.momentId + "/view_memory";
                }
            }
        } else if (this.type == Activity.ActivityType.OPEN_EMOTION_ADDED) {
            if (this.button2 == null) {
                this.button2 = new Button();
            }
            this.button2.title = App.getAppContext().getString(R.string.text_view_all);
            // When there is no momentId but a url exists, the button reuses that url. Otherwise
            // both the button and url are pointed at the moment link built from momentId.
            if (this.momentId == null && this.url != null) {
                this.button2.url = this.url;
            } else {
                this.button2.url = "path://moments/" + this.momentId;
                this.url = "path://moments/" + this.momentId;
            }
        }
    }

    /**
     * The icon accepts either flat "small" and "medium" fields or a nested "android" object.
     * unparse writes both forms.
     */
    public static class Icon implements JsonSerializable, DisableProguard, Serializable {
        private static final long serialVersionUID = 1L;

        public String small;
        public String medium;

        @Override
        public boolean parse(Parser parser) {
            switch (parser.getName()) {
                case "android":
                    // Values from the nested object overwrite any flat values already read,
                    // including with null, so the order of fields in the JSON decides which value
                    // wins.
                    AndroidIcon androidIcon = parser.readObject(AndroidIcon.class);
                    small = androidIcon.small;
                    medium = androidIcon.medium;
                    return true;
                case "small":
                    small = parser.getString();;
                    return true;
                case "medium":
                    medium = parser.getString();;
                    return true;
            }
            return false;
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser
                    .writeField("small", small)
                    .writeField("medium", medium)
                    .writeField("android", AndroidIcon.create(small, medium));
        }

    /**
     * This class accepts "1x" as an alias for small and "2x" as an alias for medium.
     */
    public static class AndroidIcon implements JsonSerializable, DisableProguard, Serializable {
        private static final long serialVersionUID = 1L;

        public String small;
        public String medium;

        /**
         * It returns null rather than an empty object when both sizes are null. Either size alone
         * is enough to create one.
         */
        public static AndroidIcon create(String small, String medium) {
            if (small != null || medium != null) {
                AndroidIcon androidIcon = new AndroidIcon();
                androidIcon.small = small;
                androidIcon.medium = medium;
                return androidIcon;
            }
            return null;
        }

        @Override
        public boolean parse(Parser parser) {
            switch (parser.getName()) {
                case "1x":
                case "small":
                    small = parser.getString();
                    return true;
                case "2x":
                case "medium":
                    medium = parser.getString();
                    return true;
            }
            return false;
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            // Each size is written under both of its aliases.
            unparser
                    .writeField("1x", small)
                    .writeField("small", small)
                    .writeField("2x", medium)
                    .writeField("medium", medium);
        }

        public String getMedium() {
            return medium;
        }

        public void setMedium(String medium) {
            this.medium = medium;
        }

        public String getSmall() {
            return small;
        }

        public void setSmall(String small) {
            this.small = small;
        }

        /**
         * These alias setters mirror the "1x" and "2x" JSON names.
         */
        public void set1X(String small) {
            this.small = small;
        }

        public void set2X(String medium) {
            this.medium = medium;
        }
    }

        public String getMedium() {
            return medium;
        }

        public void setMedium(String medium) {
            this.medium = medium;
        }

        public String getSmall() {
            return small;
        }

        public void setSmall(String small) {
            this.small = small;
        }

        /**
         * Both sizes are copied from the argument, including nulls, so any existing values are
         * overwritten.
         */
        public void setSmallAndMedium(AndroidIcon androidIcon) {
            small = androidIcon.small;
            medium = androidIcon.medium;
        }
    }

    /**
     * This holds the target link and label for an action button. onBeforeSave fills button2 for
     * the BIRTHDAY, TIMEHOP and OPEN_EMOTION_ADDED types.
     */
    public static class Button implements JsonSerializable, DisableProguard, Serializable {
        private static final long serialVersionUID = 1L;

        public String url;
        public String title;

        @Override
        public boolean parse(Parser parser) {
            switch (parser.getName()) {
                case "url":
                    url = parser.getString();
                    return true;
                case "title":
                    title = parser.getString();
                    return true;
            }
            return false;
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser
                    .writeField("url", url)
                    .writeField("title", title);
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Only the "android" entry is read. Any other key makes parse return false.
     */
    public static class Urls implements JsonSerializable, DisableProguard, Serializable {
        private static final long serialVersionUID = 1L;

        public String android;

        /**
         * A null URL yields null rather than an object with an empty entry.
         */
        public static Urls create(String androidUrl) {
            if (androidUrl != null) {
                Urls urls = new Urls();
                urls.android = androidUrl;
                return urls;
            }
            return null;
        }

        @Override
        public boolean parse(Parser parser) {
            switch (parser.getName()) {
                case "android":
                    android = parser.getString();
                    return true;
            }
            return false;
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser
                    .writeField("android", android);
        }

        public String getAndroid() {
            return android;
        }

        public void setAndroid(String android) {
            this.android = android;
        }
    }

    public String getMusicMongoId() {
        return musicMongoId;
    }

    public void setMusicMongoId(String musicMongoId) {
        this.musicMongoId = musicMongoId;
    }

    /**
     * These string setters convert a raw name to its enum, passing the unknown constant as the
     * fallback, the same as the getEnum calls in parse.
     */
    public void setEmotion(String emotion) {
        this.emotion = JsonUtils.enumOf(emotion, EmotionType.unknown);
    }

    public void setMomentSubtype(String momentSubtype) {
        this.momentSubtype = JsonUtils.enumOf(momentSubtype, Moment.SubType.unknown);
    }

    public void setMomentType(String momentType) {
        this.momentType = JsonUtils.enumOf(momentType, Moment.MomentType.unknown);
    }

    public void setNudge(String nudge) {
        this.nudge = JsonUtils.enumOf(nudge, Nudge.NudgeType.unknown);
    }

    /**
     * This matches the "type" case in parse, so an unlisted or null string becomes UNKNOWN.
     */
    public void setType(String type) {
        ActivityType activityType = activityTypeValues.get(type);
        this.type = activityType == null ? ActivityType.UNKNOWN : activityType;
    }

    public void setCreated(Long created) {
        this.createdAt = created;
    }

    /**
     * The URL goes through setUrl so that a moments link also fills momentId.
     */
    public void setUrls(Urls urls) {
        setUrl(urls.android);
    }
}
