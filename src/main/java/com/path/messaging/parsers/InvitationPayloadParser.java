/*
 * Reads an invite element into an InvitationPayload. The node attribute gives the node id, and
 * each element nested in a participants child adds its text as a username. Other children are
 * skipped by the base loop, and buildResult returns the payload and clears the field.
 */
package com.path.messaging.parsers;

import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.InvitationPayload;
import com.path.messaging.xml.XmlFormUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class InvitationPayloadParser extends PathPayloadParser<InvitationPayload> {
    InvitationPayload payload;

    @Override
    protected InvitationPayload buildResult() {
        return takePayload();
    }

    @Override
    protected String getTagName() {
        return ExtensionType.INVITE.toXML();
    }

    @Override
    protected void readAttributes(XmlPullParser parser) {
        payload = new InvitationPayload();

        // Every attribute is scanned, so if node repeats, the last value is the one kept.
        int attributesCount = parser.getAttributeCount();
        for(int i = 0; i < attributesCount; i++) {
            String attributeName = parser.getAttributeName(i);
            if("node".equals(attributeName)) {
                payload.setNodeId(parser.getAttributeValue(i));
            }
        }
    }

    @Override
    protected String getNamespace() {
        return null;
    }

    @Override
    protected boolean handleChild(String tagName, XmlPullParser parser) throws IOException, XmlPullParserException {
        if("participants".equals(tagName)) {
            // Breaks on the first END_TAG reported here and returns to the base loop at that tag;
            // text between entries, such as whitespace, is ignored.
            while(true) {
                int type = parser.next();
                if(type == XmlPullParser.END_TAG) {
                    break;
                }
                if(type == XmlPullParser.START_TAG) {
                    // Any element name is accepted as an entry: for participants holding entries
                    // with text a and then b, the list gains a, then b.
                    String username = XmlFormUtil.readElementText(parser);
                    payload.getUsernames().add(username);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    protected void handleText(String text) {
        // we don't have any text
    }

    protected InvitationPayload takePayload() {
        InvitationPayload payload = this.payload;
        this.payload = null;
        return payload;
    }
}
