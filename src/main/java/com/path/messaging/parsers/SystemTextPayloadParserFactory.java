/*
 * Lazily creates one SystemTextPayloadParser on the first getInstance call and returns that cached
 * instance afterwards.
 */
package com.path.messaging.parsers;

import com.path.messagebase.payloads.SystemTextPayload;

public class SystemTextPayloadParserFactory {
    private static PathPayloadParser<SystemTextPayload> instance;

    public static PathPayloadParser<SystemTextPayload> getInstance() {
        if(instance == null) {
            instance = new SystemTextPayloadParser();
        }
        return instance;
    }
}
