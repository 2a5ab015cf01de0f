package com.path.moments;

import com.path.server.path.model2.Moment;

import java.util.List;

/**
 * Receives the memories (moments of this day in past years) that a fetch loaded, on the main
 * thread.
 */
public abstract class TimehopListener {

    /**
     * Set once the listener no longer wants results; a fetch then neither runs nor reports.
     */
    public volatile boolean active;

    public abstract void onMomentsLoaded(List<Moment> moments);

    /**
     * The fetch failed; what is shown stays as it is.
     */
    public abstract void onUpdate();
}
