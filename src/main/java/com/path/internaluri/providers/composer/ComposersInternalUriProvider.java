/*
 * Base for the composer uri providers. Each subclass passes its fixed ComposerType to the
 * constructor, and getComposerType reports it. caption is shared state that ComposeThoughtUri
 * fills from its uri.
 */
package com.path.internaluri.providers.composer;

import com.path.internaluri.BaseInternalUriProvider;

public abstract class ComposersInternalUriProvider extends BaseInternalUriProvider {

    ComposersInternalUriProvider.ComposerType composerType;

    public ComposersInternalUriProvider.ComposerType getComposerType() {
        return composerType;
    }

    String caption;

    protected ComposersInternalUriProvider(ComposersInternalUriProvider.ComposerType composerType) {
        this.composerType = composerType;
    }

public enum ComposerType {
    PHOTO,
    MUSIC,
    PLACE,
    THOUGHT,
    TV,
    MOVIE,
    BOOK,
}
}
