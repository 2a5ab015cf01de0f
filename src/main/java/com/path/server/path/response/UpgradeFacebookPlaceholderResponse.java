/*
 * Holds one user as a plain public field, with no parsing logic.
 */
package com.path.server.path.response;

import com.path.server.path.model2.User;

public class UpgradeFacebookPlaceholderResponse {
    public User user;
}
