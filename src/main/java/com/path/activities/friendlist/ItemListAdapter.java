package com.path.activities.friendlist;

import com.path.base.fragments.SectionHandle;
import com.path.server.path.model2.User;

/**
 * A users list screen whose rows carry an inner-circle star; a tap on a row's star asks the screen
 * to toggle that user, telling whether the user is in the inner circle now.
 */
public interface ItemListAdapter extends SectionHandle {
    void onInnerCircleToggle(User user, boolean currentlyIsInnerCircle);
}
