/*
 * Mutable holder for one User, which WorkoutClickListener reads back from a view tag to open that
 * user.
 */
package com.path.util;

import com.path.server.path.model2.User;

class WorkoutUserHolder {
    User user;
}
