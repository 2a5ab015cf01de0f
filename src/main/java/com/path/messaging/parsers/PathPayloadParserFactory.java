/*
 * Lazily creates one TextPayloadParser and serves it as the general PathPayload parser on every
 * call.
 */
package com.path.messaging.parsers;

import com.path.messagebase.payloads.PathPayload;

public class PathPayloadParserFactory {
    private static PathPayloadParser<PathPayload> instance;

    public static PathPayloadParser<PathPayload> getInstance() {
        if(instance == null) {
            instance = new TextPayloadParser();
        }
        return instance;
    }
}
