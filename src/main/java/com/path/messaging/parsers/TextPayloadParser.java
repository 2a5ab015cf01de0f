/*
 * Parses a text element into one of several payload types chosen by its type attribute: nudge, nai
 * or call variants, otherwise a plain TextPayload. Text from a text child or from the element
 * itself fills the payload. A phoneNumber attribute is copied onto a call payload only, and
 * buildResult returns the object cast to PathPayload while clearing the field.
 */
package com.path.messaging.parsers;

import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.CallPayload;
import com.path.messagebase.payloads.FakeTextPayload;
import com.path.messagebase.payloads.NaiPayload;
import com.path.messagebase.payloads.NudgePayload;
import com.path.messagebase.payloads.PathPayload;
import com.path.messagebase.payloads.TextPayload;
import com.path.messaging.xml.XmlFormUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class TextPayloadParser extends PathPayloadParser<PathPayload> {
    /**
     * Held as FakeTextPayload so that setText can be called on whichever variant readAttributes
     * chose.
     */
    FakeTextPayload payload;

    @Override
    protected PathPayload buildResult() {
        return takePayload();
    }

    @Override
    protected String getTagName() {
        return ExtensionType.TEXT.toXML();
    }

    @Override
    protected void readAttributes(XmlPullParser parser) {
        // When attributes exist but none is a known type, payload is a plain TextPayload.
        payload = new TextPayload();
        if (parser.getAttributeCount() > 0) {
            String phoneNumber = null;
            // Type and phoneNumber are gathered in any order, and the number is applied after the
            // loop because type may come later. For example, phoneNumber="5" placed before
            // type="call" still gives a CallPayload with that number.
            for(int i = 0; i < parser.getAttributeCount(); i++) {
                String value = parser.getAttributeValue(i);
                if("type".equals(parser.getAttributeName(i))) {
                    // A type value matching none of the three keeps the current payload, so
                    // type="other" yields a plain TextPayload; a repeated type attribute replaces
                    // the payload each time.
                    if (ExtensionType.NUDGE.toXML().equals(value)) {
                        payload = new NudgePayload();
                    } else if(ExtensionType.NAI.toXML().equals(value)) {
                        payload = new NaiPayload();
                    } else if(ExtensionType.CALL.toXML().equals(value)) {
                        payload = new CallPayload();
                    }
                } else if("phoneNumber".equals(parser.getAttributeName(i))) {
                    phoneNumber = value;
                }
            }
            if(phoneNumber != null && payload instanceof  CallPayload) {
                ((CallPayload)payload).setPhoneNumber(phoneNumber);
            }
        } else {
            payload = new TextPayload();
        }
    }

    @Override
    protected String getNamespace() {
        return null;
    }

    @Override
    protected boolean handleChild(String tagName, XmlPullParser parser) throws IOException, XmlPullParserException {
        if("text".equals(tagName)) {
            payload.setText(XmlFormUtil.readElementText(parser));
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void handleText(String text) {
        payload.setText(text);
    }

    protected PathPayload takePayload() {
        FakeTextPayload payload = this.payload;
        this.payload = null;
        // The cast requires that every variant stored in the field is also a PathPayload.
        return (PathPayload) payload;
    }
}
