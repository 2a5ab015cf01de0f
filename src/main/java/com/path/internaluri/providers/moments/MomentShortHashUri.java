package com.path.internaluri.providers.moments;

import com.path.internaluri.UriClass;

/**
 * Opens a moment known only by its short hash; the permalink looks the moment up by the hash.
 */
@UriClass(internalUri = "path://moments_hash/{momentShortHash}/keyboard/{showKeyboard}")
public class MomentShortHashUri extends MomentsInternalUriProvider {

    public MomentShortHashUri() {
    }

    public MomentShortHashUri(String momentShortHash, boolean showKeyboard) {
        this.momentShortHash = momentShortHash;
        this.showKeyboard = showKeyboard;
    }
}
