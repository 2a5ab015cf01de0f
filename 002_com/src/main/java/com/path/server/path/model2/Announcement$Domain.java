package com.path.server.path.model2;

/**
 * the possible domains the announcement could be displayed
 */
public enum Announcement$Domain {
    /**
     * Constant names must match the JSON values read by readEnumList.
     */
    feed,
    chats
}
