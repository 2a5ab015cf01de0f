/*
 * Lazily creates one StickerPayloadParser on the first getInstance call and returns that cached
 * instance afterwards.
 */
package com.path.messaging.parsers;

import com.path.messagebase.payloads.StickerPayload;

public class StickerPayloadParserFactory {
    private static PathPayloadParser<StickerPayload> instance;

    public static PathPayloadParser<StickerPayload> getInstance() {
        if(instance == null) {
            instance = new StickerPayloadParser();
        }
        return instance;
    }
}
