package com.path.activities.friendlist;

import com.path.server.path.model2.User;

/**
 * Told when the star of a friend row is tapped.
 */
public interface InnerCircleListener {
    /**
     * originInnerCircle is the starred state shown before the tap.
     */
    void onStarToggled(User user, boolean originInnerCircle);
}
