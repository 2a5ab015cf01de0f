/*
 * Callback that MentionClickListener invokes with the user of a tapped mention row.
 */
package com.path.activities.friendpicker;

import com.path.server.path.model2.User;

public interface UserSelectListener {
    void onUserSelected(User user);
}
