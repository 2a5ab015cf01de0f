/*
 * Lazily creates one TypingPayloadParser on the first getInstance call and returns that cached
 * instance afterwards.
 */
package com.path.messaging.parsers;

import com.path.messagebase.payloads.TypingPayload;

public class TypingPayloadParserFactory {
    private static PathPayloadParser<TypingPayload> instance;

    public static PathPayloadParser<TypingPayload> getInstance() {
        if(instance == null) {
            instance = new TypingPayloadParser();
        }
        return instance;
    }
}
