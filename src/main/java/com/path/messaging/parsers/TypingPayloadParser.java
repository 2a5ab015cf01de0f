/*
 * Builds a TypingPayload whose status comes from the status attribute of a typing element. Text
 * and children are ignored, and buildResult returns the payload and clears the field.
 */
package com.path.messaging.parsers;

import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.TypingPayload;

import org.xmlpull.v1.XmlPullParser;

final class TypingPayloadParser extends PathPayloadParser<TypingPayload> {
    TypingPayload payload;

    @Override
    protected TypingPayload buildResult() {
        return takePayload();
    }

    @Override
    protected String getTagName() {
        return ExtensionType.TYPING.toXML();
    }

    @Override
    protected void readAttributes(XmlPullParser parser) {
        payload = new TypingPayload();

        String status = parser.getAttributeValue(null, "status");
        // Only "1" sets status to true; "0", "true" or a missing attribute all give false.
        payload.setStatus("1".equals(status));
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

    protected TypingPayload takePayload() {
        // Clearing the field means the shared parser holds no payload between parses.
        TypingPayload payload = this.payload;
        this.payload = null;
        return payload;
    }
}
