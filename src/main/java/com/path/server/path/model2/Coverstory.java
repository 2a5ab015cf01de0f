/*
 * Represents one cover story record that is read from and written to JSON through the
 * Parser/Unparser protocol, one named field per parse call. Timestamps arrive as decimal-seconds
 * strings, and setCreated and setCreatedOnServer keep both that string and a derived millisecond
 * value. validate rejects records deleted locally. It also requires ids, times, a user and a
 * state, and needs a complete server video unless a local video file exists on disk. The user and
 * the session's user id are fetched lazily and cached in transient fields.
 */
package com.path.server.path.model2;

import com.path.base.UserSession;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.base.util.json.JsonUtils;
import com.path.common.util.guava.Preconditions;
import com.path.model.UserModel;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Coverstory extends CoverstoryBase {
    private static final long serialVersionUID = 1L;
    /* package local */ transient String myUserId;
    public transient User user;
    public transient boolean isNotice;
    public transient int pendingFeedbackCount;
    public transient boolean played;
    public transient int index;
    /**
     * Set only by setCreated, from the same seconds string as createDateMillis; the long
     * constructor does not fill it.
     */
    public transient Date createdDateTime;

    public Coverstory() {
    }

    public Coverstory(String id) {
        super(id);
    }

    public Coverstory(String id, String customId, String userId, String createdInSeconds, String updated, String last_updated,
            String createdOnServerInSeconds, Long createDateMillis, Long createdOnServerDateMillis, Boolean createdLocally,
            Long writtenToDbNanos, Boolean deletedLocally, ServerProcessingState state, List<PersonMetadata> peopleMetadata,
            Moment.StoryInfo storyInfo, Moment.Photo serverPhotoData, Moment.VideoWithPhoto serverVideoData, Moment.Photo localPhotoData,
            Moment.VideoWithPhoto localVideoData, Moment.TemplateType template, Boolean muted, Boolean noCover) {

        super(id, customId, userId, createdInSeconds, updated, last_updated, createdOnServerInSeconds, createDateMillis,
                createdOnServerDateMillis, createdLocally, writtenToDbNanos, deletedLocally, state, peopleMetadata, storyInfo,
                serverPhotoData, serverVideoData, localPhotoData, localVideoData, template, muted, noCover);
    }

    @Override
    public boolean parse(Parser p) {
        // Each call handles the one field the parser is on: a known key is read into its field and
        // true is returned, while any other key returns false.
        switch(p.getName()) {
            case "id":
                this.id = p.getString();
                break;
            case "user_id":
                this.userId = p.getString();
                break;
            case "custom_id":
                this.customId = p.getString();
                break;
            case "created":
                setCreated(p.getString());
                break;
            case "visible_ts":
                setCreatedOnServer(p.getString());
                break;
            case "state":
                this.state = p.getEnum(ServerProcessingState.class);
                break;
            case "people":
                this.peopleMetadata = p.readObjectList(PersonMetadata.class);
                break;
            case "story_info":
                this.storyInfo = p.readObject(Moment.StoryInfo.class);
                break;
            case "photo":
                this.serverPhotoData = p.readObject(Moment.Photo.class);
                break;
            case "video":
                this.serverVideoData = p.readObject(Moment.VideoWithPhoto.class);
                break;
            case "template":
                this.template = p.getEnum(Moment.TemplateType.class);
                break;
            case "muted":
                this.muted = p.getBoolean();
                break;
            case "show_as_cover":
                // The wire flag is stored inverted: show_as_cover true becomes noCover false.
                // isAsCover inverts it back and treats a missing value as shown.
                this.noCover = !p.getBoolean();
                break;
            case "updated":
                this.updated = p.getString();
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Writes the keys parse reads. show_as_cover comes from isAsCover, so a null noCover is
        // written as true. Local-only fields such as localVideoData, deletedLocally and the
        // millisecond values are not written.
        unparser
                .writeField("story_info", this.storyInfo)
                .writeField("state", this.state)
                .writeField("id", this.id)
                .writeField("created", this.createdInSeconds)
                .writeField("user_id", this.userId)
                .writeField("template", this.template)
                .writeField("custom_id", this.customId)
                .writeField("people", this.peopleMetadata)
                .writeField("muted", this.muted)
                .writeField("video", this.serverVideoData)
                .writeField("photo", this.serverPhotoData)
                .writeField("updated", this.updated)
                .writeField("visible_ts", this.createdOnServerInSeconds)
                .writeField("show_as_cover", isAsCover());
    }

    @Override
    public boolean validate() {
        try {
            // A record deleted locally is rejected by throwing into the catch below, so validate
            // returns false for it even when the server sent it.
            if(isDeletedLocally()) {
                throw new RuntimeException("moment is marked as deleted. don't validate so it won't show up in feed even if it comes from server");
            }
            Preconditions.checkNotNull(this.createdInSeconds);
            Preconditions.checkNotNull(this.createdOnServerInSeconds);
            Preconditions.checkNotNull(getUser());
            Preconditions.checkNotNull(this.id);
            Preconditions.checkNotNull(this.userId);
            Preconditions.checkNotNull(this.state);
            // Only checks that created parses as a number; NumberFormatException is a
            // RuntimeException, so a non-numeric value also makes validate return false.
            Float.parseFloat(this.createdInSeconds);

            // Clears a local video whose file is gone, as a side effect of validating, so
            // getVideoForDisplay then falls back to serverVideoData.
            if(localVideoData != null && getLocalVideoIfValid() == null) {
                localVideoData = null;
            }

            // Without a usable local file the displayed video must be complete: its photo and
            // video parts must both be present and pass their own validate.
            if(getLocalVideoIfValid() == null) {
                Preconditions.checkNotNull(getVideoForDisplay());
                Preconditions.checkNotNull(getVideoForDisplay().photo);
                Preconditions.checkNotNull(getVideoForDisplay().video);

                if(!getVideoForDisplay().photo.validate() || !getVideoForDisplay().video.validate()) {
                    throw new RuntimeException();
                }

            }
        } catch(RuntimeException e) {
            // Every failure, the deleted case included, is printed and turned into false rather
            // than thrown to the caller.
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public User getUser() {
        // Looks the user up once by userId and caches it; a blank userId leaves user null, which
        // then fails validate.
        if(user == null && StringUtils.isNotBlank(userId)) {
            user = UserModel.getInstance().get(userId);
        }
        return user;
    }

    public Moment.VideoWithPhoto getLocalVideoIfValid() {
        // Returns the local video only when its path is non-blank and the file exists on disk at
        // call time; otherwise null.
        if(localVideoData == null || localVideoData.video == null) {
            return null;
        }

        String path = localVideoData.video.getLocalFilePath();
        if(StringUtils.isBlank(path)) {
            return null;
        }

        if(new File(path).exists()) {
            return localVideoData;
        }

        return null;
    }

    public boolean isDeletedLocally() {
        return Boolean.TRUE.equals(deletedLocally);
    }

    public Moment.VideoWithPhoto getVideoForDisplay() {
        // Prefers local video data whenever it is set, even if its file is missing; validate
        // clears such data first.
        return localVideoData != null ? localVideoData : serverVideoData;
    }

    public void setCreated(String created) {
        this.createdInSeconds = created;
        // Seconds string to milliseconds, rounded down: "1500000000.1234" gives 1500000000123.4,
        // floored to 1500000000123. A non-numeric string throws NumberFormatException.
        this.createdDateTime = new Date(((long) Math.floor(Double.parseDouble(created) * 1000D)));
        this.createDateMillis = this.createdDateTime.getTime();
    }

    public void setCreatedOnServer(String createdOnServer) {
        this.createdOnServerInSeconds = createdOnServer;
        // Same conversion as setCreated, but no Date is kept.
        this.createdOnServerDateMillis = (long) Math.floor(Double.parseDouble(createdOnServer) * 1000D);
    }

    public boolean isLocal() {
        // True when id and customId are the same string; throws NullPointerException when id is
        // null.
        return id.equals(customId);
    }

    public boolean isMine() {
        // The session user id is cached once it is non-null; while the session has none, each call
        // asks again and returns false.
        if(myUserId == null) {
            myUserId = UserSession.getInstance().getUserId();
        }

        return myUserId != null && myUserId.equals(this.userId);
    }

    public boolean isAsCover() {
        return noCover == null || !noCover;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
