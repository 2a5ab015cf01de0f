/*
 * Holds a single Message in a mutable field, so the value can be set and read after the holder
 * itself has been handed to other code.
 */
package com.path.talk.jobs.messaging;

import com.path.server.path.model2.Message;

class MessageHolder {
    Message message;

    public void setMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
