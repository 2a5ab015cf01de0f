/*
 * A Smack parsing-exception callback that logs the exception from each unparsable stanza and does
 * not rethrow it.
 */
package com.path.messaging;

import com.path.common.util.Logger;

import org.jivesoftware.smack.parsing.ParsingExceptionCallback;
import org.jivesoftware.smack.parsing.UnparsablePacket;

class ParseErrorLogger extends ParsingExceptionCallback {
    final XmppMessenger messenger;

    ParseErrorLogger(XmppMessenger messenger) {
        this.messenger = messenger;
    }

    @Override
    public void handleUnparsablePacket(UnparsablePacket error) {
        Logger.error(error.getParsingException(), "Error while parsing packed :/");
    }
}
