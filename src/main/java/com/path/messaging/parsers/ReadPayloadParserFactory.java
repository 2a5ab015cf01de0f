/*
 * Lazily creates one ReadPayloadParser and returns it as a raw PathPayloadParser.
 */
package com.path.messaging.parsers;

import com.path.messagebase.payloads.ReadPayload;

public class ReadPayloadParserFactory {
    private static PathPayloadParser<ReadPayload> instance;

    public static PathPayloadParser getInstance() {
        if(instance == null) {
            instance = new ReadPayloadParser();
        }
        return instance;
    }
}
