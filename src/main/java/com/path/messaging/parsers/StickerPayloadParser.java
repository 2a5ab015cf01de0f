/*
 * Turns a sticker element into a StickerPayload. Attributes give the sticker and pack ids, the
 * pixel size and a directional flag. The element's text becomes the base URL with one trailing
 * slash removed. Children are skipped by the base loop, and buildResult returns the payload and
 * clears the field.
 */
package com.path.messaging.parsers;

import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.StickerPayload;

import org.xmlpull.v1.XmlPullParser;

final class StickerPayloadParser extends PathPayloadParser<StickerPayload> {
    StickerPayload payload;

    @Override
    protected StickerPayload buildResult() {
        return takePayload();
    }

    @Override
    protected String getTagName() {
        return ExtensionType.STICKER.toXML();
    }

    @Override
    protected void readAttributes(XmlPullParser parser) {
        payload = new StickerPayload();

        int attributesCount = parser.getAttributeCount();
        // An unknown attribute name falls through every branch and is ignored; a repeated name
        // keeps its last value.
        for(int i = 0; i < attributesCount; i++) {
            String attributeName = parser.getAttributeName(i);
            if("stickerID".equals(attributeName)) {
                payload.setStickerId(parser.getAttributeValue(i));
            } else if("packID".equals(attributeName)) {
                payload.setPackId(parser.getAttributeValue(i));
            } else if("width".equals(attributeName)) {
                try {
                    // A non-numeric width such as "64px" throws NumberFormatException, which is
                    // swallowed, so the width keeps its default; height behaves the same way.
                    payload.setWidth(Integer.parseInt(parser.getAttributeValue(i)));
                } catch (Throwable t) {
                    // ignore malformed value
                }
            } else if("height".equals(attributeName)) {
                try {
                    payload.setHeight(Integer.parseInt(parser.getAttributeValue(i)));
                } catch (Throwable t) {
                    // ignore malformed value
                }
            } else if("isDirectional".equals(attributeName)) {
                try {
                    String attributeValue = parser.getAttributeValue(i);
                    // Only "1" or lowercase "true" count as directional; "TRUE" or "yes" give
                    // false.
                    payload.setIsDirectional("1".equals(attributeValue) || "true".equals(attributeValue));
                } catch (Throwable t) {
                    // ignore malformed value
                }
            }
        }
    }

    @Override
    protected String getNamespace() {
        return null;
    }

    @Override
    protected boolean handleChild(String tagName, XmlPullParser parser) {
        // we cant have children
        return false;
    }

    @Override
    protected void handleText(String text) {
        // Returning on empty text keeps charAt from being called with index -1, which would throw.
        if(text == null || "".equals(text)) {
            return;
        }

        // Strips a single trailing slash: "a/b/" becomes "a/b", while "a/b//" becomes "a/b/".
        if(text.charAt(text.length() - 1) == '/') {
            text = text.substring(0, text.length() - 1);
        }
        payload.setBaseUrl(text);
    }

    protected StickerPayload takePayload() {
        StickerPayload payload = this.payload;
        this.payload = null;
        return payload;
    }
}
