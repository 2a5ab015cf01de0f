package com.path.server.path.model2;

/**
 * Kind of Messageable, each tied to the string used for it in serialized form.
 */
public enum Messageable$Type {

    USER("user"),
    PLACE("place");

    private final String value;

    private Messageable$Type(String value) {
        this.value = value;
    }

    public String toValueString() {
        return value;
    }

    /**
     * Returns null when no constant matches, including when value is null, so callers must handle
     * null.
     */
    public static Messageable$Type fromValueString(String value) {

        for (Messageable$Type t : Messageable$Type.values()) {
            if (t.value.equals(value)) return t;
        }

        return null;

    }

}
