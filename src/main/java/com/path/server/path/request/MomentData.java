/*
 * MomentData holds a moment that is still being composed, covering media, text, tagged people,
 * place, attached book/movie/TV/music items, sticker, visibility and sharing targets. A draft
 * starts either empty, with a fresh custom id and a visibility taken from the stored last choice
 * or the account type, or copied from an existing Moment for editing. parse and unparse round-trip
 * a subset of the fields through the project's JSON parser, and toPath2JsonableObject flattens the
 * fields into a map of server keys for a request. setPrivate and setSticker also update dependent
 * fields, so callers should go through them rather than assign the fields directly.
 */
package com.path.server.path.request;

import android.content.SharedPreferences;
import android.net.Uri;

import com.path.base.App;
import com.path.base.PreferencesManager;
import com.path.base.activities.composers.MomentDataStub;
import com.path.base.activities.composers.MomentTypeStub;
import com.path.base.controllers.StickerController;
import com.path.base.controllers.StickerController.StickerOrigin;
import com.path.base.controllers.StickerController.StickerSerializableInfo;
import com.path.base.util.ImageUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.stickers.StickerProvider;
import com.path.common.util.Logger;
import com.path.common.util.ObjectUtil;
import com.path.common.util.guava.Maps;
import com.path.common.util.guava.ImmutableMap;
import com.path.common.util.guava.Sets;
import com.path.model.PhotoAndFilter;
import com.path.model.UserModel;
import com.path.server.path.model2.Book;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.ItunesMusic;
import com.path.server.path.model2.Location;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Moment.MomentType;
import com.path.server.path.model2.Moment.SubType;
import com.path.server.path.model2.Moment.VideoWithPhoto;
import com.path.server.path.model2.Moment.VisibilityType;
import com.path.server.path.model2.Movie;
import com.path.server.path.model2.PeopleDatum;
import com.path.server.path.model2.PhotoInfo;
import com.path.server.path.model2.Shopping;
import com.path.server.path.model2.TvItem;
import com.path.server.path.model2.UrlPreview;
import com.path.server.path.model2.User;
import com.path.stickers.GenericSticker;
import com.path.video.inline.VideoFrameExtractor;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import java8.util.Optional;

import org.apache.commons.lang3.StringUtils;

/**
 * Serializable class representing partially entered Moment data
 */
public class MomentData implements MomentDataStub, JsonSerializable, Serializable {

    /**
     * Preference key holding the name of the last chosen VisibilityType; initVisibility turns it
     * back into a constant with valueOf, so any other stored text throws and falls through to the
     * account-based default.
     */
    public static final String LAST_VISIBILITY_CHOICE = "LAST_VISIBILITY_CHOICE";

    private static final long serialVersionUID = 1L;

    /**
     * Stored as the stub type; getMomentType converts it to MomentType on every read.
     */
    public MomentTypeStub momentType;
    public String localImageUri;
    /**
     * When non-null this list takes precedence over localImageUri for the "photo" filter entry in
     * toPath2JsonableObject.
     */
    public List<PhotoAndFilter> multiPhotoFiles;

    public String localVideoUri;
    /**
     * Boolean wrappers here use null for "not chosen"; the isX() helpers below read null as false.
     */
    public Boolean isFromRepath;
    public List<PeopleDatum> people;
    public String foursquareRequestId;
    public String thought;
    public String comment;
    /**
     * Sent as only_comment_by_me only when explicitly set, so null leaves the server default in
     * place.
     */
    public Boolean isCommentDisabled;
    public Book book;
    public Movie movie;
    public TvItem tvItem;
    public ItunesMusic music;
    public FoursquarePlace place;
    /**
     * Assign through setPrivate so privatelySharedPeople is cleared when privacy is turned off.
     */
    public Boolean isPrivate;
    public Location location;
    /**
     * Kept next to visibilityType: the request map carries this flag as "ic" and never writes
     * visibilityType itself.
     */
    public Boolean innerCircleOnly;
    public VisibilityType visibilityType;
    public MediaSource mediaSource;
    public StickerProvider sticker;
    public UrlPreview urlPreview;
    public List<PeopleDatum> privatelySharedPeople;
    /**
     * Set only by the copy constructor and sent as product_id when non-null; it is not part of the
     * draft JSON.
     */
    private String productId;
    /**
     * Changed only through setIsShopping or the copy constructor; it is not written by unparse.
     */
    private boolean isShopping;
    public Shopping shopping;

    /**
     * Conversion happens on every call, so reassigning the stub field is immediately reflected
     * here and in the request map.
     */
    @Override public MomentType getMomentType() {
        return MomentType.fromMomentTypeStub(momentType);
    }

    @Override public void setMomentType(MomentTypeStub momentType) {
        this.momentType = momentType;
    }

    @Override public ItunesMusic getMusic() {
        return music;
    }

    @Override public void setMusic(ItunesMusic music) {
        this.music = music;
    }

    @Override public Book getBook() {
        return book;
    }

    @Override public void setBook(Book book) {
        this.book = book;
    }

    @Override public Movie getMovie() {
        return movie;
    }

    @Override public void setMovie(Movie movie) {
        this.movie = movie;
    }

    @Override public void setTv(TvItem tv) {
        this.tvItem = tv;
    }

    @Override public TvItem getTv() {
        return tvItem;
    }

    @Override
    public void setSticker(StickerProvider sticker) {
        this.sticker = sticker;
        // Replaces stickersUsed with a single entry describing this sticker with origin moment,
        // discarding anything recorded before.
        StickerSerializableInfo stickerInfo = StickerController.resetPreferences().toSerializableInfo(sticker, StickerOrigin.moment);
        this.setStickersUsed(Collections.singleton(stickerInfo));
    }

    @Override
    public StickerProvider getSticker() {
        return sticker;
    }

    @Override public FoursquarePlace getPlace() {
        return place;
    }

    @Override
    public void setStickersUsed(Collection<StickerSerializableInfo> stickersUsed) {
        this.stickersUsed = stickersUsed;
    }

    @Override
    public Collection<StickerSerializableInfo> getStickersUsed() {
        return stickersUsed;
    }

    @Override public void setPlace(FoursquarePlace place) {
        this.place = place;
        // The request id follows the place, taken from its lastRequestId and cleared to null
        // together with the place.
        this.foursquareRequestId = place == null ? null : place.lastRequestId;
    }

    public String getCreatedTimeDoubleString() {
        // Milliseconds become seconds with six decimals; Locale.US forces a '.' separator, so 1500
        // ms gives "1.500000".
        return String.format(Locale.US, "%.6f", ((double) createdTimeInMillis / 1000));
    }

    /**
     * Null-safe: an unset isPrivate counts as not private.
     */
    public boolean isPrivate() {
        return Boolean.TRUE.equals(isPrivate);
    }

    public boolean isInnerCircle() {
        return Boolean.TRUE.equals(innerCircleOnly);
    }

    public boolean isFromRepath() {
        return Boolean.TRUE.equals(isFromRepath);
    }

    /**
     * Turning privacy on keeps the currently stored privately shared people; turning it off drops
     * them.
     */
    public void setPrivate(boolean isPrivate) {
        setPrivate(isPrivate, privatelySharedPeople);
    }

    /**
     * Example: setPrivate(true, list) stores list, while setPrivate(false, list) ignores list and
     * sets privatelySharedPeople to null.
     */
    public void setPrivate(boolean isPrivate, List<PeopleDatum> people) {
        this.isPrivate = isPrivate;
        if(this.isPrivate) {
            this.privatelySharedPeople = people;
        } else {
            this.privatelySharedPeople = null;
        }

    }


    /**
     * A new draft gets its own custom id and then a default visibility, since visibilityType is
     * still null here.
     */
    public MomentData() {
        customId = Moment.createCustomId();
        initVisibility();
    }

    /**
     * Copies an existing moment for editing; the list of server photos is preferred, and the
     * single photo is used only when that list is null.
     */
    public MomentData(Moment moment) {
        momentId = moment.id;
        customId = moment.customId;
        if(moment.serverPhotoData != null) {
            if(moment.serverPhotoData.photos != null) {
                photos = moment.serverPhotoData.photos;
            } else {
                photo = moment.serverPhotoData.photo;
            }
        }
        momentType = MomentType.photo;
        List<User> tagged = moment.getPeople();
        // people stays null when nobody is tagged, and null users in the tagged list are skipped.
        if(tagged != null && tagged.size() > 0) {
            this.people = new ArrayList<PeopleDatum>();
            for(User user : tagged) {
                if(user != null) {
                    this.people.add(PeopleDatum.fromUser(user));
                }
            }
        }
        // Here the request id comes from the place id, whereas setPlace uses the place's
        // lastRequestId.
        if(moment.getFoursquarePlace()!=null && moment.getFoursquarePlace().getId() != null) {
            foursquareRequestId = moment.getFoursquarePlace().getId();
        }

        thought = moment.headline;
        music = moment.getItunesMusic();
        book = moment.getBook();
        movie = moment.getMovie();
        tvItem = moment.getTv();
        place = moment.getFoursquarePlace();
        isPrivate = moment.isPrivate;
        createdTimeInMillis = moment.createDateMillis;

        location = moment.location;
        // The flag is derived from the moment's visibility; initVisibility below only fills in a
        // default when the moment had no visibilityType.
        innerCircleOnly = moment.visibilityType == VisibilityType.INNER_CIRCLE;
        visibilityType = moment.visibilityType;
        initVisibility();
        sticker = moment.sticker;
        urlPreview = moment.urlPreview;
        momentType = moment.type;
        List<Comment> comments = moment.getComments();
        // Thought and sticker moments copy no comment, shopping data or product id; other types
        // expect getComments to return a list, since its size is read directly.
        if(momentType != MomentType.thought && momentType != MomentType.sticker) {
            // The attached text counts as the comment only when its author is the moment's owner;
            // otherwise the first comment is used, but only if the owner wrote it.
            if (moment.text != null && moment.text.getUser() != null && moment.userId.equals(moment.text.getUser().getId())) {
                // multiphoto moments, audio and video style moments
                comment = moment.text.body;
                commentId = moment.text.id;
                commentCustomId = moment.text.customId;
            } else if (comments.size() > 0 && moment.userId.equals(comments.get(0).userId)) {
                // photo style moment
                comment = comments.get(0).body;
                commentId = comments.get(0).id;
                commentCustomId = comments.get(0).customId;
            }
            // This is set from the first comment whether or not the owner wrote it.
            if(comments.size() > 0 && comments.get(0).sticker != null) {
                isFirstCommentStickerType = true;
            }
            isShopping = moment.isShopping();
            shopping = moment.shopping;
            productId = moment.productId;
        }
    }

    /**
     * Keeps thought and sticker types consistent with whether a sticker is attached, for example a
     * thought with a sticker becomes a sticker moment; other types are left alone, and the
     * resulting type is returned.
     */
    public static MomentType ensureThoughtAndStickerType(MomentData data) {
        if(data.getMomentType() == MomentType.thought && data.getSticker() != null) {
            data.setMomentType(MomentType.sticker);
        } else if(data.getMomentType() == MomentType.sticker && data.getSticker() == null) {
            data.setMomentType(MomentType.thought);
        }
        return data.getMomentType();
    }

    /**
     * Does nothing once visibilityType is set; otherwise it restores the last stored choice or
     * falls back to a default based on the account.
     */
    void initVisibility() {
        if (visibilityType == null) {
            User me = UserModel.getInstance().loadMe();
            try {
                SharedPreferences diskPrefs = PreferencesManager.getInstance(App.getAppContext()).getDefaultPreferences();
                String lastChoice = diskPrefs.getString(LAST_VISIBILITY_CHOICE, null);
                if (lastChoice != null) {
                    // PRIVATE sets only the isPrivate field below, not privatelySharedPeople, and
                    // INNER_CIRCLE sets innerCircleOnly, keeping the flags consistent with the
                    // restored type.
                    this.visibilityType = VisibilityType.valueOf(lastChoice);
                    // OPEN is only kept for public accounts
                    if (this.visibilityType == VisibilityType.OPEN && !me.isPublicAccount()) {
                        this.visibilityType = VisibilityType.FRIENDS;
                    } else if (this.visibilityType == VisibilityType.INNER_CIRCLE){
                        innerCircleOnly = true;
                    } else if (this.visibilityType == VisibilityType.PRIVATE){
                        isPrivate = true;
                    }
                    // A successfully restored choice skips the fallback; any exception, such as an
                    // unknown stored name, is logged and the fallback then overwrites whatever was
                    // assigned.
                    return;
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            // The fallback is reached when no choice was stored or reading it failed; a missing
            // current user gets FRIENDS.
            if (me != null && me.isPublicAccount()) {
                // we only fallback to open for public accounts
                visibilityType = VisibilityType.OPEN;
            } else {
                visibilityType = VisibilityType.FRIENDS;
            }
        }
    }

    /**
     * Builds a mutable map where most keys appear only when their field is set, while location and
     * type are always present. Later puts replace earlier ones: a server photo or video replaces
     * the entry built from local files. withViralJson adds viral and original_comment only when a
     * server photo or video exists.
     */
    public Map<String, Object> toPath2JsonableObject(boolean withViralJson) {
        Map<String, Object> data = Maps.newHashMap();
        if(momentId != null) {
            data.put("moment_id", momentId);
        }
        if(commentId != null) {
            data.put("comment_id", commentId);
        }
        if(commentCustomId != null) {
            data.put("comment_custom_id", commentCustomId);
        }
        data.put("location", location);
        if(urlPreview != null) {
            data.put("url_preview", urlPreview);
        }
        // This local shadows the field and holds the converted MomentType used for the type key
        // and the thought check.
        MomentType momentType = getMomentType();
        data.put("type", momentType);
        if(momentType == MomentType.thought) {
            data.put("viral_available", true);
        }
        if(StringUtils.isNotBlank(customId)) {
            data.put("custom_id", customId);
        }
        if(music != null) {
            data.put("music", ImmutableMap.of("id", music.trackId));
        }
        if(place != null) {
            data.put("place", ImmutableMap.of("id", place.getId()));
        }
        if(birthday != null) {
            data.put("birthday", birthday);
        }
        if(StringUtils.isNotBlank(foursquareRequestId)) {
            data.put("foursquare_request_id", foursquareRequestId);
        }
        if(book != null) {
            data.put("book", ImmutableMap.of("id", book.getId()));
        }
        if(movie != null) {
            data.put("movie", ImmutableMap.of("id", movie.getId()));
        }
        if(tvItem != null) {
            data.put("tv", ImmutableMap.of("id", tvItem.getThirdPartyId()));
        }
        if(sticker != null) {
            data.put("sticker", ImmutableMap.of("pack_id", sticker.getPackId(), "sticker_id", sticker.getStickerId()));
        }
        if(!ObjectUtil.isEmpty(thought)) {
            data.put("thought", ImmutableMap.of("body", thought));
        }
        if(!ObjectUtil.isEmpty(comment)) {
            data.put("comment", ImmutableMap.of("body", comment));
        }
        // networks and sharingEmails are read without a null check, so both must stay non-null;
        // field initialisers and parse both supply sets.
        if(!networks.isEmpty()) {
            data.put("sharing", networks);
        }
        if(!sharingEmails.isEmpty()) {
            data.put("share_to_email", sharingEmails);
        }
        if(people != null && !people.isEmpty()) {
            data.put("people", people);
        }
        // allowed_user_ids is built from the ids of the privately shared people and sent only when
        // private is true and that list is non-empty.
        if(isPrivate()) {
            data.put("private", isPrivate);
            if (privatelySharedPeople != null && privatelySharedPeople.size() > 0) {
                List<String> ids = new ArrayList<String>(privatelySharedPeople.size());
                for (PeopleDatum datum: privatelySharedPeople) {
                    ids.add(datum.id);
                }
                data.put("allowed_user_ids", ids);
            }
        }
        if (Boolean.TRUE.equals(innerCircleOnly)){
            data.put("ic", 1);
        }
        // An empty draft filter becomes "Original"; in multi-photo mode each photo sends its own
        // filter, for example filters "X" and null give ["X", "Original"].
        String filterName = !ObjectUtil.isEmpty(this.filterName) ? this.filterName : "Original";
        if(multiPhotoFiles != null) {
            List<String> filters = new ArrayList<String>();
            for(PhotoAndFilter photoAndFilter : multiPhotoFiles) {
                filters.add(Optional.ofNullable(photoAndFilter.filter).orElseGet(() -> "Original"));
            }
            data.put("photo", ImmutableMap.of("filter", filters));
        } else if(localImageUri != null) {
            data.put("photo", ImmutableMap.of("filter", filterName));
        }
        // Derives the video's gif flag from its mime type and its duration from the file; any
        // failure leaves gif false and duration null without reporting it.
        if(localVideoUri != null) {
            boolean gif = false;
            Long duration = null;
            try {
                Uri uri = Uri.parse(localVideoUri);
                if(uri != null) {
                    gif = "image/gif".equalsIgnoreCase(ImageUtils.getImageMimeType(uri.getPath()));
                    try {
                        double durationMs = new VideoFrameExtractor(new File(uri.getPath())).getDuration();
                        if(durationMs > 0) {
                            double durationSec = durationMs * 0.001;
                            // Milliseconds are rounded up to whole seconds, for example 2300 ms
                            // gives 2.3 and then 3; a zero or negative duration is not sent.
                            duration = (long) Math.ceil(durationSec);
                        }
                    } catch (Exception e) {
                        // do nothing
                    }
                }
            } catch (Exception e) {
                // do nothing
            }
            if (duration !=null) {
                // captured is the current time in whole seconds as a string, taken when the map is
                // built, and frame_sec is videoCoverSec, which defaults to 0.
                data.put("video", ImmutableMap.of("captured", String.valueOf(System.currentTimeMillis() / 1000), "filter", filterName, "duration", duration, "gif", gif, "frame_sec", videoCoverSec));
            } else {
                data.put("video", ImmutableMap.of("captured", String.valueOf(System.currentTimeMillis() / 1000), "filter", filterName, "gif", gif, "frame_sec", videoCoverSec));
            }
        }
        // created is sent only for a positive timestamp, so a draft without a time lets the server
        // choose one.
        if(createdTimeInMillis > 0){
            data.put("created", getCreatedTimeDoubleString());
        }
        if(timehopOriginMomentId != null){
            data.put("timehop_origin_moment_id", timehopOriginMomentId);
        }
        if(timehopOriginTime != null){
            data.put("timehop_origin_time", timehopOriginTime);
        }
        // A server-side photo overrides any local photo entry written above, and sends its own
        // captured time, filter and original URL.
        if (photo != null) {
            String serverId = photo.getOriginalUrl();
            data.put("photo", ImmutableMap.of("captured", photo.captured, "filter", photo.filter, "url", serverId));
            if(withViralJson) {
                data.put("viral", true);
                data.put("original_comment", this.originalComment);
            }
        }
        // The video is described with the same PhotoInfo type and likewise overrides the local
        // video entry.
        if (video != null) {
            String serverId = video.getOriginalUrl();
            data.put("video", ImmutableMap.of("captured", video.captured, "filter", video.filter, "url", serverId));
            if(withViralJson) {
                data.put("viral", true);
                data.put("original_comment", this.originalComment);
            }
        }
        if (isCommentDisabled != null) {
            data.put("only_comment_by_me", isCommentDisabled);
        }
        if(shopping != null) {
            data.put("shopping", shopping);
        }
        if(subtype != null) {
            data.put("subtype", subtype);
        }
        if(productId != null) {
            data.put("product_id", productId);
        }


        return data;
    }

    /**
     * Handles one field at a time and returns true when it consumed the field, or false for any
     * unknown name so the caller can handle it. isPrivate goes through setPrivate, so privately
     * shared people read before it are cleared when it is false. sticker goes through setSticker,
     * which rebuilds stickersUsed; in the order unparse writes fields, the list read earlier is
     * replaced by that single entry.
     */
    @Override
    public boolean parse(Parser parser) throws IOException {
        switch(parser.getName()) {
            case "music":
                music = parser.readObject(ItunesMusic.class);
                return true;
            case "networks":
                networks = Sets.newHashSet(parser.readEnumList(Network.class));
                return true;
            case "mediaSource":
                mediaSource = parser.getEnum(MediaSource.class);
                return true;
            case "createdTimeInMillis":
                createdTimeInMillis = parser.getLong();
                return true;
            case "privately_shared_people":
                privatelySharedPeople = parser.readObjectList(PeopleDatum.class);
                return true;
            case "location":
                location = parser.readObject(Location.class);
                return true;
            case "thought":
                thought = parser.getString();
                return true;
            case "movie":
                movie = parser.readObject(Movie.class);
                return true;
            case "filterName":
                filterName = parser.getString();
                return true;
            case "is_from_repath":
                isFromRepath = parser.getBoolean();
                return true;
            case "people":
                people = parser.readObjectList(PeopleDatum.class);
                return true;
            case "momentType":
                momentType = parser.getEnum(MomentType.class);
                return true;
            case "sharingEmails":
                sharingEmails = Sets.newHashSet(parser.readStringList());
                return true;
            case "isPrivate":
                setPrivate(parser.getBoolean());
                return true;
            case "localVideoUri":
                localVideoUri = parser.getString();
                return true;
            case "innerCircleOnly":
                innerCircleOnly = parser.getBoolean();
                return true;
            case "localImageUri":
                localImageUri = parser.getString();
                return true;
            case "localImageUris":
                multiPhotoFiles = parser.readObjectList(PhotoAndFilter.class);
                return true;
            case "stickersUsed":
                stickersUsed = parser.readObjectList(StickerSerializableInfo.class);
                return true;
            case "foursquare_request_id":
                foursquareRequestId = parser.getString();
                return true;
            case "book":
                book = parser.readObject(Book.class);
                return true;
            case "sticker":
                setSticker(parser.readObject(GenericSticker.class));
                return true;
            case "comment":
                comment = parser.getString();
                return true;
            case "place":
                place = parser.readObject(FoursquarePlace.class);
                return true;
            case "urlPreview":
                urlPreview = parser.readObject(UrlPreview.class);
                return true;
            default:
                return false;
        }
    }

    /**
     * Writes the draft fields in a fixed order, with is_from_repath normalised so null becomes
     * false. Ids, visibilityType, shopping, productId and the server photo or video are not
     * written, so they are not restored by parse.
     */
    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("music", music)
                .writeField("networks", networks)
                .writeField("mediaSource", mediaSource)
                .writeField("createdTimeInMillis", createdTimeInMillis)
                .writeField("privately_shared_people", privatelySharedPeople)
                .writeField("location", location)
                .writeField("thought", thought)
                .writeField("movie", movie)
                .writeField("filterName", filterName)
                .writeField("is_from_repath", Boolean.TRUE.equals(isFromRepath))
                .writeField("people", people)
                .writeField("momentType", momentType)
                .writeField("sharingEmails", sharingEmails)
                .writeField("isPrivate", isPrivate)
                .writeField("localVideoUri", localVideoUri)
                .writeField("innerCircleOnly", innerCircleOnly)
                .writeField("localImageUri", localImageUri)
                .writeField("stickersUsed", stickersUsed)
                .writeField("localImageUris", multiPhotoFiles)
                .writeField("foursquare_request_id", foursquareRequestId)
                .writeField("book", book)
                .writeField("sticker", sticker)
                .writeField("comment", comment)
                .writeField("place", place)
                .writeField("urlPreview", urlPreview);
    }

    public Boolean birthday;

    public String headline;
    public String subHeadline;
    public boolean isViralButtonUsed;

    public String coverBitmap;

    public String repathMomentId;

    public String filterName;
    public String momentId;
    public String commentId;
    public String commentCustomId;
    public String customId;
    /**
     * Transient, so Java serialization skips it; it is sent only as original_comment in the viral
     * payload.
     */
    public transient String originalComment;
    public String timehopOriginMomentId;
    public Long timehopOriginTime;
    /**
     * Rebuilt by setSticker as a single entry whenever a sticker is set.
     */
    public Collection<StickerSerializableInfo> stickersUsed;
    /**
     * Set by the copy constructor when the moment's first comment carries a sticker.
     */
    public boolean isFirstCommentStickerType;

    /**
     * Starts empty so toPath2JsonableObject can call isEmpty; sent as "sharing" only when
     * non-empty.
     */
    public Set<Network> networks = Sets.newHashSet();

    public long createdTimeInMillis;
    /**
     * Starts empty; sent as share_to_email only when non-empty.
     */
    public Set<String> sharingEmails = Sets.newHashSet();
    public int hintResource = -1;

    /**
     * Server-side media: when present, these override local media entries in the request map.
     */
    public PhotoInfo photo;
    public PhotoInfo video;
    /**
     * Sent as "subtype" only when non-null.
     */
    public SubType subtype;
    public double videoCoverSec;


    public VideoWithPhoto serverVideoData;

    /**
     * Filled by the copy constructor from the moment's server photo list.
     */
    public List<PhotoInfo> photos;

    public void setIsShopping(boolean isShopping) {
        this.isShopping = isShopping;
    }

    public boolean isShopping() {
        return isShopping;
    }

    /**
     * Each constant carries a trackingName string separate from its enum name.
     */
    public enum MediaSource {

        LIBRARY("library"),
        PATH_CAMERA("path-camera"),
        EXTERNAL_APP("external-app"),
        REPATH("repath"),
        SAMSUNG_WATCH("samsung-watch");

        public final String trackingName;

        MediaSource(String trackingName) {
            this.trackingName = trackingName;
        }
    }

    /**
     * A set of these is sent as "sharing" in the request map and stored as "networks" in the draft
     * JSON.
     */
    public enum Network {
        facebook,
        foursquare,
        twitter,
        tumblr,
        wordpress
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getCreatedTimeInMillis() {
        return createdTimeInMillis;
    }

    public void setCreatedTimeInMillis(long createdTimeInMillis) {
        this.createdTimeInMillis = createdTimeInMillis;
    }

    public String getCustomId() {
        return customId;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getFoursquareRequestId() {
        return foursquareRequestId;
    }

    public void setFoursquareRequestId(String foursquareRequestId) {
        this.foursquareRequestId = foursquareRequestId;
    }

    /**
     * Returns the raw wrapper, which may be null, unlike isInnerCircle.
     */
    public Boolean getInnerCircleOnly() {
        return innerCircleOnly;
    }

    /**
     * Changes only the flag; visibilityType is left as it was.
     */
    public void setInnerCircleOnly(Boolean innerCircleOnly) {
        this.innerCircleOnly = innerCircleOnly;
    }

    public void setIsFromRepath(Boolean isFromRepath) {
        this.isFromRepath = isFromRepath;
    }

    public String getLocalImageUri() {
        return localImageUri;
    }

    public void setLocalImageUri(String localImageUri) {
        this.localImageUri = localImageUri;
    }

    public String getLocalVideoUri() {
        return localVideoUri;
    }

    public void setLocalVideoUri(String localVideoUri) {
        this.localVideoUri = localVideoUri;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public void setMediaSource(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public Set<Network> getNetworks() {
        return networks;
    }

    /**
     * Must not be given null, since toPath2JsonableObject calls isEmpty on this set.
     */
    public void setNetworks(Set<Network> networks) {
        this.networks = networks;
    }

    public List<PeopleDatum> getPeople() {
        return people;
    }

    public void setPeople(List<PeopleDatum> people) {
        this.people = people;
    }

    public List<PeopleDatum> getPrivatelySharedPeople() {
        return privatelySharedPeople;
    }

    /**
     * Unlike setPrivate this ignores isPrivate; the list is sent only while isPrivate is true.
     */
    public void setPrivatelySharedPeople(List<PeopleDatum> privatelySharedPeople) {
        this.privatelySharedPeople = privatelySharedPeople;
    }

    public String getThought() {
        return thought;
    }

    public void setThought(String thought) {
        this.thought = thought;
    }
}
