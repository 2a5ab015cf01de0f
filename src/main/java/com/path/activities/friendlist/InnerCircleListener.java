package com.path.activities.friendlist;

import com.path.server.path.model2.User;

/**
 * Told when the star of a friend row is tapped. A screen answers in one of the two forms: the
 * state shown before the tap (onStarToggled) or the state the user is to have (setInnerCircle).
 */
public interface InnerCircleListener extends ItemListAdapter {
    /**
     * originInnerCircle is the starred state shown before the tap.
     */
    default void onStarToggled(User user, boolean originInnerCircle) {
        setInnerCircle(user, !originInnerCircle);
    }

    default void setInnerCircle(User user, boolean innerCircle) {
        onStarToggled(user, !innerCircle);
    }

    @Override
    default void onInnerCircleToggle(User user, boolean currentlyIsInnerCircle) {
        onStarToggled(user, currentlyIsInnerCircle);
    }
}
