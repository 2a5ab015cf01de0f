package com.path.internaluri.providers.moments;

import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;

/**
 * Notification action that plays a music moment's preview; the preview url travels Base32 encoded.
 */
@UriClass(internalUri = "path://moments/{momentId}/play_music/{musicUri}")
public class PlayMusicUri extends MomentsInternalUriProvider {

    @UriParam
    String musicUri;

    public PlayMusicUri() {
    }

    public PlayMusicUri(String momentId, String musicUri) {
        super(momentId);
        this.musicUri = musicUri;
    }

    public String getMusicUri() {
        return musicUri;
    }
}
