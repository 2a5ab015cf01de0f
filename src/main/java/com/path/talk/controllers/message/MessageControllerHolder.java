/*
 * The single MessageController is created once, lazily, during thread-safe class initialization.
 */
package com.path.talk.controllers.message;

class MessageControllerHolder {
    static final MessageController controller = new MessageController();
}
