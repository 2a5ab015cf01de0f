package com.path.dao;

import de.greenrobot.dao.Property;

/**
 * Column indexes here must stay aligned with MessageUpdateDao.createTable; RecordStatus is Integer
 * because it holds the ordinal.
 */
public class MessageUpdateDao$Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NodeId = new Property(1, String.class, "nodeId", false, "NODE_ID");
        public final static Property ConvId = new Property(2, Long.class, "convId", false, "CONV_ID");
        public final static Property MessageId = new Property(3, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property PathMessage = new Property(4, byte[].class, "pathMessage", false, "PATH_MESSAGE");
        public final static Property LocalCreatedNanotime = new Property(5, Long.class, "localCreatedNanotime", false, "LOCAL_CREATED_NANOTIME");
        public final static Property RecordStatus = new Property(6, Integer.class, "recordStatus", false, "RECORD_STATUS");
    }
