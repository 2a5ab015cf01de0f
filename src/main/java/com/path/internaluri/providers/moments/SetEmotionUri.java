package com.path.internaluri.providers.moments;

import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;
import com.path.server.path.model2.EmotionType;

/**
 * Notification action that leaves an emotion on a moment; opened as a link it shows the moment.
 */
@UriClass(internalUri = "path://moments/{momentId}/set_emotion/{emotionType}")
public class SetEmotionUri extends MomentsInternalUriProvider {

    @UriParam
    EmotionType emotionType;

    public SetEmotionUri() {
    }

    public SetEmotionUri(String momentId, EmotionType emotionType) {
        super(momentId);
        this.emotionType = emotionType;
    }

    public EmotionType getEmotionType() {
        return emotionType;
    }
}
