/*
 * Lazily creates one BookPayloadParser on the first getInstance call and returns that cached
 * instance afterwards.
 */
package com.path.messaging.parsers;

import com.path.messagebase.payloads.BookPayload;

public class BookPayloadParserFactory {
    private static PathPayloadParser<BookPayload> instance;

    public static PathPayloadParser<BookPayload> getInstance() {
        if(instance == null) {
            instance = new BookPayloadParser();
        }
        return instance;
    }
}
