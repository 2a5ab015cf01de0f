/*
 * Narrows the generic element parser to AmbientPayload results; parse forwards to parseAmbient,
 * which runs the inherited tag-walking loop.
 */
package com.path.messaging.parsers;

import com.path.messagebase.payloads.presence.AmbientPayload;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class AmbientPayloadParser<T extends AmbientPayload> extends XmlElementParser<T> {
    @Override
    public T parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        return parseAmbient(parser);
    }

    public T parseAmbient(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Calls super.parse rather than parse, because parse forwards here and calling it would
        // recurse without end.
        return super.parse(parser);
    }
}
