package com.path.internaluri.providers.moments;

import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;

/**
 * Notification action that stops the preview started by {@link PlayMusicUri}.
 */
@UriClass(internalUri = "path://moments/{momentId}/stop_music/{musicUri}")
public class StopMusicUri extends MomentsInternalUriProvider {

    @UriParam
    String musicUri;

    public StopMusicUri() {
    }

    public StopMusicUri(String momentId, String musicUri) {
        super(momentId);
        this.musicUri = musicUri;
    }

    public String getMusicUri() {
        return musicUri;
    }
}
