/*
 * Declares read accessors for a user or place, told apart by Type: names, a sized photo URL, a
 * Jabber id and a cover color. Type converts to and from a string.
 */
package com.path.server.path.model2;

public interface Messageable {
    String getId();

    String getFirstName();

    String getLastName();

    String getFullName();

    boolean isContact();

    Messageable.Type getType();

    String getPhotoUrl(Messageable.PictureSize size);

    boolean isUnknown();

    int getCoverDefaultColor();

    String getJabberId();

public enum PictureSize {
    SMALL,
    MEDIUM,
    LARGE
}

public enum Type {

    USER("user"),
    PLACE("place");

    private final String value;

    private Type(String value) {
        this.value = value;
    }

    public String toValueString() {
        return value;
    }

    /**
     * Scans every constant in turn. "place" gives PLACE, and any unmatched or null value gives
     * null.
     */
    public static Messageable.Type fromValueString(String value) {

        for (Messageable.Type t : Messageable.Type.values()) {
            if (t.value.equals(value)) return t;
        }

        return null;

    }

}
}
