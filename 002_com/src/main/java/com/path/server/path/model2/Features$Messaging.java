package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

/**
 * Messaging limits. Unset Integer or Long fields stay null, which lets callers tell "not sent"
 * from zero.
 */
public class Features$Messaging implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 4782715054574536235L;
    private static final int DEFAULT_MAX_NUMBER_OF_PARTICIPANTS = 15;

    /**
     * Defaults to 15 when the server does not send a limit.
     */
    public int maxNumberOfParticipants = DEFAULT_MAX_NUMBER_OF_PARTICIPANTS;
    public boolean sendTyping = true;
    public Integer pingInterval = null;
    public boolean ambientStatusDisabled = false;
    public Long ambientStatusSendInterval = null;
    public Long maxMessageTimeLimit = null;

    @Override
    public boolean parse(Parser parser) {
        switch(parser.getName()) {
            case "max_number_of_participants":
                maxNumberOfParticipants = parser.getInt();
                return true;
            case "ping_interval":
                pingInterval = parser.getInt();
                return true;
            case "disable_ambient_status":
                ambientStatusDisabled = parser.getBoolean();
                return true;
            case "max_message_time_limit":
                maxMessageTimeLimit = parser.getLong();
                return true;
            case "send_typing":
                sendTyping = parser.getBoolean();
                return true;
            case "ambient_status_send_interval":
                ambientStatusSendInterval = parser.getLong();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Null values are passed to the unparser as they are, so absent settings stay absent only
        // if it skips nulls.
        unparser
                .writeField("max_number_of_participants", maxNumberOfParticipants)
                .writeField("ping_interval", pingInterval)
                .writeField("disable_ambient_status", ambientStatusDisabled)
                .writeField("max_message_time_limit", maxMessageTimeLimit)
                .writeField("send_typing", sendTyping)
                .writeField("ambient_status_send_interval", ambientStatusSendInterval);
    }
}
