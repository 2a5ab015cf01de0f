package com.path.server.path.model2;

/**
 * Something that can take part in a message thread, either a user or a place.
 */
public interface Messageable {
    String getId();

    String getFirstName();

    String getLastName();

    String getFullName();

    boolean isContact();

    Messageable$Type getType();

    String getPhotoUrl(Messageable$PictureSize size);

    boolean isUnknown();

    int getCoverDefaultColor();

    String getJabberId();
}
