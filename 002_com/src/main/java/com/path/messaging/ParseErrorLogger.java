package com.path.messaging;

import com.path.common.util.Logger;

import org.jivesoftware.smack.d.b;
import org.jivesoftware.smack.d.c;

/**
 * Logs packet parse errors so they are not lost; the messenger is stored but not used in this
 * file.
 */
class ParseErrorLogger extends b {
    final XmppMessenger messenger;

    ParseErrorLogger(XmppMessenger messenger) {
        this.messenger = messenger;
    }

    @Override
    public void a(c error) {
        // The first argument is what error.a() returns.
        Logger.error(error.a(), "Error while parsing packed :/");
    }
}
