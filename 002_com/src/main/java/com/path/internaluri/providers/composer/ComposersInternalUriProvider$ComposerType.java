package com.path.internaluri.providers.composer;

/**
 * One value per composer subclass. ComposeBirthUri reports THOUGHT through its parent.
 */
public enum ComposersInternalUriProvider$ComposerType {
    PHOTO,
    MUSIC,
    PLACE,
    THOUGHT,
    TV,
    MOVIE,
    BOOK,
}
