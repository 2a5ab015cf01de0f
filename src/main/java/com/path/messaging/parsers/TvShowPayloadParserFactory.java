/*
 * Lazily creates one TvShowPayloadParser on the first getInstance call and returns that cached
 * instance afterwards.
 */
package com.path.messaging.parsers;

import com.path.messagebase.payloads.TvShowPayload;

public class TvShowPayloadParserFactory {
    private static PathPayloadParser<TvShowPayload> instance;

    public static PathPayloadParser<TvShowPayload> getInstance() {
        if(instance == null) {
            instance = new TvShowPayloadParser();
        }
        return instance;
    }
}
