/*
 * Base for a user's reaction, generic over its reaction type, exposing the user, the type and a
 * timestamp, plus a flag set through withLocalModel. The shared comparator sorts reactions by
 * timestamp.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;

import java.util.Comparator;

public abstract class Reaction<T extends Reaction.ReactionType, V extends Reaction> implements JsonSerializable, ValidateIncoming {
    /**
     * Orders newest first and puts null entries ahead of all others. For timestamps 100 and 200
     * the difference is 100, so the item at 100 sorts after the one at 200; two nulls compare
     * equal.
     */
    public static final Comparator<Reaction> TIMESTAMP_COMPARATOR = (item, item2) -> {
        if (item == null || item2 == null) {
            if (item != null) {
                return 1;
            }
            return item2 != null ? -1 : 0;
        }
        long pos = item2.getTimestampMs() - item.getTimestampMs();
        if (pos > 0) {
            return 1;
        }
        if (pos < 0) {
            return -1;
        }
        return 0;
    };

    public abstract User getUser();

    public abstract T getReactionType();

    public abstract long getTimestampMs();

    public abstract String getUserId();


    private boolean isLocalModel;

    public boolean isLocalModel() {
        return isLocalModel;
    }

    /**
     * Sets the flag and returns this, so the call can be chained.
     */
    public Reaction withLocalModel(boolean localModel) {
        isLocalModel = localModel;
        return this;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("[");
        // Prints null in place of the user when getUser returns null.
        sb.append("user = ").append(getUser() != null ? getUser().toString() : null).append(", ");
        sb.append("reaction = ").append(getReactionType()).append("]");
        return sb.toString();
    }

public interface ReactionType{}
}
