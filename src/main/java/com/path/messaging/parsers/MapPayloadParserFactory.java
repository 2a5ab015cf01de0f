/*
 * Lazily creates one MapPayloadParser on the first getInstance call and returns that cached
 * instance afterwards.
 */
package com.path.messaging.parsers;

import com.path.messagebase.payloads.MapPayload;

public class MapPayloadParserFactory {
    private static PathPayloadParser<MapPayload> instance;

    public static PathPayloadParser<MapPayload> getInstance() {
        if(instance == null) {
            instance = new MapPayloadParser();
        }
        return instance;
    }
}
