package com.path.dao;

import de.greenrobot.dao.Property;

/**
 * Ordinals and column names must match the column order and names in
 * UserConversationDao.createTable.
 */
public class UserConversationDao$Properties {
    public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    public final static Property ConvNodeId = new Property(1, String.class, "convNodeId", false, "CONV_NODE_ID");
    public final static Property UserJabberId = new Property(2, String.class, "userJabberId", false, "USER_JABBER_ID");
    public final static Property ParticipantCountWithoutMe = new Property(3, Integer.class, "participantCountWithoutMe", false, "PARTICIPANT_COUNT_WITHOUT_ME");
};
