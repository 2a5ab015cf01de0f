/*
 * Turns an audio element into an AudioPayload. readAttributes builds a fresh payload from the
 * itemID, duration and streamable attributes, and the element's text becomes the URL. buildResult
 * hands the payload over and clears the field, and child elements are left to the base loop to
 * skip.
 */
package com.path.messaging.parsers;

import com.path.common.util.Logger;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.AudioPayload;

import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

final class AudioPayloadParser extends PathPayloadParser<AudioPayload> {
    /**
     * Payload under construction: readAttributes sets it, handleText fills it and takePayload
     * clears it.
     */
    AudioPayload payload;

    @Override
    protected AudioPayload buildResult() {
        return takePayload();
    }

    @Override
    protected String getTagName() {
        return ExtensionType.AUDIO.toXML();
    }

    @Override
    protected void readAttributes(XmlPullParser parser) {
        payload = new AudioPayload();
        payload.setItemId(parser.getAttributeValue(null, "itemID"));

        try {
            String durationString = parser.getAttributeValue(null, "duration");
            if(durationString != null) {
                try {
                    // A value that Float.parseFloat rejects, such as "2.5s", is swallowed, so the
                    // duration keeps the payload's default.
                    float duration = Float.parseFloat(durationString);
                    payload.setDuration(duration);
                } catch (Throwable t) {
                    // ignore malformed value
                }
            }
            String streamableString = parser.getAttributeValue(null, "streamable");
            if(streamableString != null) {
                // Lower-casing makes the check case-insensitive: "TRUE" becomes "true" and yields
                // true, while "yes" or "0" yields false; an absent attribute leaves streamable
                // untouched.
                streamableString = streamableString.toLowerCase(Locale.getDefault());
                payload.setStreamable("true".equals(streamableString) || "1".equals(streamableString));
            }
        } catch (Throwable t) {
            // can't parse audio itself...
            Logger.error(t, "AudioPayload cannot parse");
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
        // Called for each text event inside the element, so the last text chunk seen becomes the
        // URL.
        payload.setUrl(text);
    }

    protected AudioPayload takePayload() {
        // Hands the payload out and nulls the field, so the shared parser keeps no payload after a
        // parse.
        AudioPayload payload = this.payload;
        this.payload = null;
        return payload;
    }
}
