/*
 * Models one emotion reaction by a user, with its type, time and optional server id. Instances are
 * built by the with* builder methods or by parse, which reads one JSON key per call. The user and
 * the user id fill each other lazily: getUser loads from UserModel by id, and getUserId reads the
 * id back from a stored user. Time is held in milliseconds, and getEqualityHash gives the id or,
 * without one, the user id plus the type name.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonUtils;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Preconditions;
import com.path.model.UserModel;

import java.io.IOException;
import java.io.Serializable;

public class Emotion extends Reaction<EmotionType, Emotion> implements EmotionData, SupportsEqualityHash, Serializable {

    private static final long serialVersionUID = 2L;

    private String id;
    /**
     * Milliseconds since the epoch; parse accepts seconds under timestamp or milliseconds under
     * timestampMs, and whichever key comes last wins.
     */
    private long timestampMs;
    private String userId;
    private User user;
    private EmotionType emotionType;
    public String created;

    public Emotion withUser(User user) {
        this.user = user;
        // user must be non-null, since its id is read at once.
        this.userId = user.getId();
        return this;
    }

    public Emotion withEmotionType(EmotionType emotionType) {
        this.emotionType = emotionType;
        return this;
    }

    public Emotion withTimestamp(long timestampMs) {
        this.timestampMs = timestampMs;
        return this;
    }

    @Override
    public long getTimestampMs() {
        return this.timestampMs;
    }

    public void setTimestampMs(String timestampMsSeconds) {
        // The argument is in seconds despite its name: "1500000000.1236" gives 1500000000123.6,
        // rounded to 1500000000124.
        this.timestampMs = Math.round(Double.parseDouble(timestampMsSeconds) * 1000D);
    }


    @Override
    public boolean validate() {
        try {
            Preconditions.checkNotNull(getUserId());
            Preconditions.checkNotNull(getUser());
            Preconditions.checkNotNull(emotionType);
            if(emotionType == EmotionType.unknown) {
                throw new RuntimeException("unknown emotion type");
            }
        } catch(RuntimeException e) {
            return false;
        }

        return true;
    }

    @Override
    public EmotionType getEmotionType() { return emotionType; }

    @Override
    public EmotionType getReactionType() {
        return emotionType;
    }

    @Override
    public User getUser() {
        // Loads by userId once and caches; when userId is null the stored user is returned as is.
        if(user == null && this.userId != null) {
            user = UserModel.getInstance().get(userId);
        }
        return user;
    }

    @Override
    public String getUserId() {
        // Falls back to the stored user's id; getUser cannot load anything here because userId is
        // null, so this only helps when a user was set or parsed directly.
        if(userId == null && getUser() != null) {
            userId = user.id;
        }
        return userId;
    }

    @Override
    public String getImageUrl() {
        // Reads the field, not getUser, so a user not yet loaded gives null here.
        return user != null ? user.getPhotoUrl(Messageable.PictureSize.SMALL) : null;
    }

    public Emotion withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    @Override
    public String getEqualityHash() {
        // Without an id it joins the user id and the type name: "u1" and love give "u1love"; a
        // null userId becomes the text "null" through string concatenation.
        if(id == null) {
            return this.userId + (this.emotionType == null ? "" : this.emotionType.name());
        }
        return this.id;
    }

    @Override
    public boolean parse(Parser p) {

        switch(p.getName()) {
            case "id":
                this.id = p.getString();
                break;
            case "timestamp":
                this.timestampMs = Math.round(p.getDouble() * 1000D);
                break;
            case "timestampMs":
                this.timestampMs = Math.round(p.getDouble());
                break;
            case "user_id":
                this.userId = p.getString();
                break;
            case "emotion_type":
                // Unrecognised type strings map to unknown, which validate then rejects.
                this.emotionType = p.getEnum(EmotionType.unknown);
                break;
            case "user":
                this.user = p.readObject(User.class);
                break;
            case "created":
                this.created = p.getString();
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public void unparse(Unparser p) throws IOException {
        p.writeField("id", this.id)
                .writeField("timestamp", this.timestampMs / 1000L)
                .writeField("timestampMs", this.timestampMs)
                .writeField("user_id", this.userId)
                .writeField("emotion_type", this.emotionType)
                .writeField("created", this.created);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEmotionType(String emotionType) {
        // Same fallback as parse: an unrecognised name becomes unknown.
        this.emotionType = JsonUtils.enumOf(emotionType, EmotionType.unknown);
    }
}
