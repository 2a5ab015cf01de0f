package com.path.base;

import com.path.talk.controllers.message.MessageController;

/**
 * Starts messaging for the signed-in user at launch: the message controller is built (it registers for the
 * session, connectivity and visibility events) and checks its connection at once.
 */
public class MessagingSetup {

    public static void setup() {
        MessageController.getInstance().scheduleCheckConnectionNow();
    }
}
