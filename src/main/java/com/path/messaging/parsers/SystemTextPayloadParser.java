/*
 * Builds a SystemTextPayload from a system element, taking its message from a text child or from
 * the element's own text. Attributes are not read, and buildResult returns the payload and clears
 * the field.
 */
package com.path.messaging.parsers;

import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.SystemTextPayload;
import com.path.messaging.xml.XmlFormUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class SystemTextPayloadParser extends PathPayloadParser<SystemTextPayload> {
    SystemTextPayload payload;

    @Override
    protected SystemTextPayload buildResult() {
        return takePayload();
    }

    @Override
    protected String getTagName() {
        return ExtensionType.SYSTEM.toXML();
    }

    @Override
    protected void readAttributes(XmlPullParser parser) {
        // The payload must exist before any child or text callback runs, because both of them
        // dereference it.
        payload = new SystemTextPayload();
    }

    @Override
    protected String getNamespace() {
        return null;
    }

    @Override
    protected boolean handleChild(String tagName, XmlPullParser parser) throws IOException, XmlPullParserException {
        if("text".equals(tagName)) {
            // This and handleText write the same field, so the text child or text event that comes
            // last in the element decides the result.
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

    protected SystemTextPayload takePayload() {
        SystemTextPayload payload = this.payload;
        this.payload = null;
        return payload;
    }
}
