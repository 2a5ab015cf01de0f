/*
 * Application-bus event that delivers a list of emotions for one moment, keyed by moment id; the
 * list is held by reference and returned unchanged.
 */
package com.path.events.moment;

import com.path.base.events.ApplicationBusEvent;
import com.path.server.path.model2.Emotion;

import java.util.List;

public class FetchedEmotionsEvent extends ApplicationBusEvent {
    private final String momentId;
    private final List<Emotion> emotions;

    public FetchedEmotionsEvent(String momentId, List<Emotion> emotions) {
        this.momentId = momentId;
        this.emotions = emotions;
    }

    public String getMomentId() {
        return momentId;
    }

    public List<Emotion> getEmotions() {
        return emotions;
    }
}
