/*
 * Read-only source of a list of users with a title, search string and row id.
 */
package com.path.base.fragments;

import com.path.server.path.model2.User;

import java.util.List;

public interface UsersRowModel {
    List<User> getUsers();
    String getTitleText();
    String getSearchString();
    String getUsersRowId();
}
