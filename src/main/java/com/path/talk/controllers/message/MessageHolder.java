/*
 * Immutable pair of a PathMessage and a boolean flag, returned by getLastMessage.
 */
package com.path.talk.controllers.message;

import com.path.messagebase.pojo.PathMessage;

public class MessageHolder {
    private PathMessage message;
    /**
     * Fixed at construction because there are no setters.
     */
    private boolean flag;

    public MessageHolder(PathMessage message, boolean flag) {
        this.message = message;
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

    public PathMessage getMessage() {
        return message;
    }
}
