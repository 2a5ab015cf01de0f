/*
 * Holds a serializable snapshot of a feed screen: an id, a cover, and for each of three views
 * (normal, search, circle) a moment list and a scroll position. The constructor creates empty
 * lists and fresh scroll positions. The getters return those same mutable objects, so callers fill
 * and read them in place.
 */
package com.path.activities.states;

import com.path.server.path.model2.Cover;
import com.path.server.path.model2.Moment;
import com.path.util.ScrollPosition;
import com.path.common.util.guava.Lists;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

public class FeedSavedState implements Serializable {
    /**
     * Static, so it is not serialized with any instance and counts from zero again in each
     * process; incrementAndGet keeps ids distinct across threads.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(0);
    /**
     * The first call yields "feed_state_1", the next "feed_state_2", and so on.
     */
    public static @Nullable String generateStateId() {
        return "feed_state_" + idCounter.incrementAndGet();
    }

    private final String id;
    private final String feedId;
    private final Cover cover;
    private final List<Moment> normalMoments;
    private final List<Moment> searchMoments;
    private final List<Moment> circleMoments;
    private final ScrollPosition normalScrollPosition;
    private final ScrollPosition searchScrollPosition;
    private final ScrollPosition circleScrollPosition;

    public FeedSavedState(String id, String feedId, Cover cover) {
        this.id = id;
        this.feedId = feedId;
        this.cover = cover;

        // Each list starts empty, and each scroll position starts as a default ScrollPosition.
        normalMoments = Lists.newArrayList();
        searchMoments = Lists.newArrayList();
        circleMoments = Lists.newArrayList();

        normalScrollPosition = new ScrollPosition();
        searchScrollPosition = new ScrollPosition();
        circleScrollPosition = new ScrollPosition();
    }

    public String getId() {
        return id;
    }

    public Cover getCover() {
        return cover;
    }

    public List<Moment> getNormalMoments() {
        return normalMoments;
    }

    public List<Moment> getSearchMoments() {
        return searchMoments;
    }

    public List<Moment> getCircleMoments() {
        return circleMoments;
    }

    public ScrollPosition getNormalScrollPosition() {
        return normalScrollPosition;
    }

    public ScrollPosition getSearchScrollPosition() {
        return searchScrollPosition;
    }

    public ScrollPosition getCircleScrollPosition() {
        return circleScrollPosition;
    }
}
