/*
 * Lazily creates one VideoPayloadParser and returns it as a raw PathPayloadParser.
 */
package com.path.messaging.parsers;

import com.path.messagebase.payloads.VideoPayload;

public class VideoPayloadParserFactory {
    private static PathPayloadParser<VideoPayload> instance;

    public static PathPayloadParser getInstance() {
        if(instance == null) {
            instance = new VideoPayloadParser();
        }
        return instance;
    }
}
