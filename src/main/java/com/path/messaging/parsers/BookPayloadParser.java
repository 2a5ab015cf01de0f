/*
 * Builds a BookPayload from the bookID, locale, title and subtitle attributes of a book element.
 * Text and child elements are dropped, and buildResult returns the payload while clearing the
 * field.
 */
package com.path.messaging.parsers;

import com.path.common.util.Logger;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.BookPayload;

import org.xmlpull.v1.XmlPullParser;

final class BookPayloadParser extends PathPayloadParser<BookPayload> {
    BookPayload payload;

    @Override
    protected BookPayload buildResult() {
        return takePayload();
    }

    @Override
    protected String getTagName() {
        return ExtensionType.BOOK.toXML();
    }

    @Override
    protected void readAttributes(XmlPullParser parser) {
        // A new payload is created for each element before the try, so buildResult still has an
        // object even if reading an attribute throws.
        payload = new BookPayload();

        try {
            // A missing attribute comes back null from getAttributeValue and is stored as null.
            payload.setBookId(parser.getAttributeValue(null, "bookID"));
            payload.setLocale(parser.getAttributeValue(null, "locale"));
            payload.setTitle(parser.getAttributeValue(null, "title"));
            payload.setSubTitle(parser.getAttributeValue(null, "subtitle"));
        } catch (Throwable t) {
            // attribute not available
            Logger.error(t, "BookPayload cannot get attribute bookID");

        }
    }

    @Override
    protected String getNamespace() {
        return null;
    }

    @Override
    protected boolean handleChild(String tagName, XmlPullParser parser) {
        // can't have children
        return false;
    }

    @Override
    protected void handleText(String text) {
        // no text
    }

    protected BookPayload takePayload() {
        // Clearing the field leaves no payload on the shared parser between parses.
        BookPayload payload = this.payload;
        this.payload = null;
        return payload;
    }
}
