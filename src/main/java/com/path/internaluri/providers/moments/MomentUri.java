package com.path.internaluri.providers.moments;

import com.path.internaluri.UriClass;

/**
 * Opens a moment's permalink, with the comment keyboard up when asked.
 */
@UriClass(internalUri = "path://moments/{momentId}/keyboard/{showKeyboard}")
public class MomentUri extends MomentsInternalUriProvider {

    public MomentUri() {
    }

    public MomentUri(String momentId, boolean showKeyboard) {
        super(momentId);
        this.showKeyboard = showKeyboard;
    }
}
