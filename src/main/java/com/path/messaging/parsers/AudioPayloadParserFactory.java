/*
 * Lazily creates one AudioPayloadParser on the first getInstance call and returns that cached
 * instance on every later call.
 */
package com.path.messaging.parsers;

import com.path.messagebase.payloads.AudioPayload;

public class AudioPayloadParserFactory {
    private static PathPayloadParser<AudioPayload> instance;

    public static PathPayloadParser<AudioPayload> getInstance() {
        if(instance == null) {
            instance = new AudioPayloadParser();
        }
        return instance;
    }
}
