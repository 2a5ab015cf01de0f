/*
 * Parses an online presence element in the path:ambient:v1 namespace into an OnlineAmbientPayload.
 * The value attribute sets the initial flag, and a value child met later in the walk overrides it.
 * buildResult returns the payload and clears the field.
 */
package com.path.messaging.parsers;

import android.util.Log;

import com.path.messagebase.extensions.presence.AmbientType;
import com.path.messagebase.payloads.presence.OnlineAmbientPayload;
import com.path.messaging.xml.XmlFormUtil;

import org.xmlpull.v1.XmlPullParser;

final class OnlineAmbientParser extends AmbientPayloadParser<OnlineAmbientPayload> {
    OnlineAmbientPayload payload;

    @Override
    protected OnlineAmbientPayload buildResult() {
        return takePayload();
    }

    @Override
    protected String getTagName() {
        return AmbientType.ONLINE.toXML();
    }

    @Override
    protected void readAttributes(XmlPullParser parser) {
        // Only the exact string "1" means online; "true", "0" or a missing attribute all give
        // false.
        String online = parser.getAttributeValue(null, "value");
        if("1".equals(online)) {
            payload = new OnlineAmbientPayload(true);
        } else {
            payload = new OnlineAmbientPayload(false);
        }
    }

    @Override
    protected String getNamespace() {
        // Returning a non-null namespace makes the base require check reject a matching tag name
        // that sits in another namespace.
        return "path:ambient:v1";
    }

    @Override
    protected boolean handleChild(String tagName, XmlPullParser parser) {
        if("value".equals(tagName)) {
            try {
                payload.setOnline("1".equals(XmlFormUtil.readElementText(parser)));
            }catch (Throwable t) {
                // A failure while reading the child text sets the flag to false instead of
                // propagating, so the parse still returns a payload.
                payload.setOnline(false);
                Log.e("last seen error ", null == t.getMessage() ? "unknown lastseen error" : t.getMessage());
            }
            return true;
        }
        return false;
    }

    @Override
    protected void handleText(String text) {

    }

    protected OnlineAmbientPayload takePayload() {
        OnlineAmbientPayload payload = this.payload;
        this.payload = null;
        return payload;
    }
}
