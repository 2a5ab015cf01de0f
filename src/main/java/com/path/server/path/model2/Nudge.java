/*
 * Models one nudge reaction: a type, the sending user's id with a lazily loaded User, and a
 * millisecond timestamp. It is built through the with methods or parsed field by field, and
 * written back with unparse. validate and getEqualityHash give its checks and its identity key.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonUtils;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Preconditions;
import com.path.model.UserModel;

import java.io.IOException;
import java.io.Serializable;

public class Nudge extends Reaction<Nudge.NudgeType, Nudge> implements SupportsEqualityHash, Serializable {

    private static final long serialVersionUID = 2L;

    private long timestampMs;

    private String userId;

    /**
     * Marked transient, so it is not serialized. After deserialization it is null, and getUser
     * reloads it from userId.
     */
    private transient User user;

    private Nudge.NudgeType type;

    public Nudge withUser(final User user) {
        this.userId = user.getId();
        this.user = user;
        return this;
    }

    public Nudge withType(final Nudge.NudgeType type) {
        this.type = type;
        return this;
    }

    public Nudge withTimestampMs(final long timestampMs) {
        this.timestampMs = timestampMs;
        return this;
    }

    @Override
    public boolean validate() {
        // getUser may load the user here. Each failed check throws a RuntimeException, which
        // becomes false, so a null user, a null type or unknown all fail.
        try {
            Preconditions.checkNotNull(getUser());
            Preconditions.checkNotNull(type);
            Preconditions.checkArgument(type != Nudge.NudgeType.unknown);
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }

    @Override
    public long getTimestampMs() {
        return timestampMs;
    }

    @Override
    public User getUser() {
        // Loads only when nothing is cached and an id exists. If load returns null, the next call
        // tries again.
        if (user == null && userId != null) {
            user = UserModel.getInstance().load(userId);
        }

        return user;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public Nudge.NudgeType getReactionType() {
        return type;
    }

    public Nudge withUserId(final String userId) {
        this.userId = userId;
        return this;
    }

    @Override
    public boolean parse(final Parser parser) {
        switch (parser.getName()) {
            case "type": {
                type = parser.getEnum(Nudge.NudgeType.unknown);
                return true;
            }
            case "created": {
                // created is read as seconds and stored as rounded milliseconds: 2.5 becomes 2500.
                timestampMs = Math.round(parser.getDouble() * 1000);
                return true;
            }
            case "user_id": {
                userId = parser.getString();
                return true;
            }
        }
        return false;
    }

    @Override
    public void unparse(final Unparser unparser) throws IOException {
        // Writes the parsed names, with created back in seconds (2500 ms gives 2.5), then the same
        // data again under user, timestampMs and userId. Writing user calls getUser, which may
        // trigger a load.
        unparser
                .writeField("type", type)
                .writeField("created", timestampMs / 1000d)
                .writeField("user_id", userId)

                .writeField("user", getUser())
                .writeField("timestampMs", timestampMs)
                .writeField("userId", userId);
    }

    @Override
    public String getEqualityHash() {
        // userId "u1" with type photo gives "u1photo". A null type adds nothing.
        return userId + (type == null ? "" : type.name());
    }

public enum NudgeType implements Reaction.ReactionType, Serializable {

    photo,
    place,
    thought,
    music,
    unknown;

    private static final long serialVersionUID = 1L;
}

    public Nudge.NudgeType getType() {
        return type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Takes seconds as a decimal string, as parse does: "1.25" stores 1250. Non-numeric text
     * throws NumberFormatException.
     */
    public void setTimestampMs(String timestampMs) {
        this.timestampMs = Math.round(Double.parseDouble(timestampMs) * 1000);
    }

    public void setType(String type) {
        this.type = JsonUtils.enumOf(type, Nudge.NudgeType.unknown);
    }
}
