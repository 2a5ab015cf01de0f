/*
 * Lazily creates one OnlineAmbientParser and returns the cached instance, typed as an
 * AmbientPayloadParser, on every later call.
 */
package com.path.messaging.parsers;

import com.path.messagebase.payloads.presence.OnlineAmbientPayload;

public class OnlineAmbientParserFactory {
    private static AmbientPayloadParser<OnlineAmbientPayload> instance;

    public static AmbientPayloadParser<OnlineAmbientPayload> getInstance() {
        if(instance == null) {
            instance = new OnlineAmbientParser();
        }
        return instance;
    }
}
