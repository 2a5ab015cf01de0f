/*
 * Lazily creates and caches one InvitationPayloadParser, returning it as a raw PathPayloadParser
 * without a type argument.
 */
package com.path.messaging.parsers;

import com.path.messagebase.payloads.InvitationPayload;

public class InvitationPayloadParserFactory {
    private static PathPayloadParser<InvitationPayload> instance;

    public static PathPayloadParser getInstance() {
        if(instance == null) {
            instance = new InvitationPayloadParser();
        }
        return instance;
    }
}
