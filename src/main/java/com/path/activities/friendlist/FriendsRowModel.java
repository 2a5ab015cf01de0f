/*
 * Common row view of a Conversation or a User, letting FriendsCompositeList index both kinds as
 * one list; the last-message accessors may return null.
 */
package com.path.activities.friendlist;

import com.path.server.path.model2.Message;
import com.path.server.path.model2.User;
import com.path.util.TimeUtil;

import java.util.List;

import javax.annotation.Nullable;

public interface FriendsRowModel {
    List<User> getUsers();
    String getTitleText();
    String getFriendsRowId();
    List<String> getJabberIds();

    @Nullable
    public Message getLastMessage();
    
    @Nullable
    public TimeUtil.Period getLastMessagePeriod();
}
