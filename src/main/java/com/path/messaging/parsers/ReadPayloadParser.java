/*
 * Builds a ReadPayload from a read element's itemID and rcpt attributes. Text and children are
 * ignored, and buildResult returns the payload and clears the field.
 */
package com.path.messaging.parsers;

import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.ReadPayload;

import org.xmlpull.v1.XmlPullParser;

final class ReadPayloadParser extends PathPayloadParser<ReadPayload> {
    ReadPayload payload;

    @Override
    protected ReadPayload buildResult() {
        return takePayload();
    }

    @Override
    protected String getTagName() {
        return ExtensionType.READ.toXML();
    }

    @Override
    protected void readAttributes(XmlPullParser parser) {
        payload = new ReadPayload();

        // Walks the attributes by index, so both names are found in one pass and in any order;
        // other names are ignored, and a repeated name keeps its last value.
        int attributesCount = parser.getAttributeCount();
        for(int i = 0; i < attributesCount; i++) {
            String attributeName = parser.getAttributeName(i);
            if("itemID".equals(attributeName)) {
                payload.setItemId(parser.getAttributeValue(i));
            } else if("rcpt".equals(attributeName)) {
                // The rcpt value is passed on as the raw string, with no parsing here.
                payload.setReadReceiptSetting(parser.getAttributeValue(i));
            }
        }
    }

    @Override
    protected String getNamespace() {
        return null;
    }

    @Override
    protected boolean handleChild(String tagName, XmlPullParser parser) {
        // we can't have children
        return false;
    }

    @Override
    protected void handleText(String text) {
        // we don't have any text
    }

    protected ReadPayload takePayload() {
        ReadPayload payload = this.payload;
        this.payload = null;
        return payload;
    }
}
