/*
 * Immutable, serializable identifier that pairs an id string with an IdType naming its kind, MONGO
 * or ITUNES.
 */
package com.path.model;

import java.io.Serializable;

public class ArtistId implements Serializable {
    private final IdType type;

    private final String id;

    public ArtistId(final String id, final IdType type) {
        this.type = type;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public IdType getType() {
        return type;
    }

    public static enum IdType implements Serializable {
        MONGO, ITUNES
    }
}
