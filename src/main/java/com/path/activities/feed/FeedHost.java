/*
 * Contract for a feed's host: find a position by moment id, and receive ready and reset signals.
 */
package com.path.activities.feed;

public interface FeedHost {

    int positionOf(String momentId);

    void onReady();

    void onReset();
}
