/*
 * Extends SectionHandle with one callback that takes a User and a boolean flag.
 */
package com.path.activities.friendlist;

import com.path.base.fragments.SectionHandle;
import com.path.server.path.model2.User;

public interface UserActionListener extends SectionHandle {
    void onInnerCircleChanged(User u, boolean withMessage);
}
