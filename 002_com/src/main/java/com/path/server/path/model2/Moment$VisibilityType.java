package com.path.server.path.model2;

public enum Moment$VisibilityType {
    /**
     * FRIENDS maps to the wire value "public", so the constant name and the serialized string
     * differ.
     */
    FRIENDS("public"),
    INNER_CIRCLE("inner_circle"),
    PRIVATE_SHARING("private_sharing"),
    PRIVATE("private"),
    OPEN("open")
    ;
    String type;

    Moment$VisibilityType(String type) {
        this.type = type;
    }

    /**
     * Returns the wire string, which is not always the lowercased constant name.
     */
    public String getType() {
        return type;
    }

}
