/*
 * Narrows the generic element parser to PathPayload results; parse forwards to parsePayload, which
 * runs the inherited loop.
 */
package com.path.messaging.parsers;

import com.path.messagebase.payloads.PathPayload;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class PathPayloadParser<T extends PathPayload> extends XmlElementParser<T> {
    @Override
    public T parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        return parsePayload(parser);
    }

    public T parsePayload(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Uses super.parse because parse forwards here, and calling parse would recurse without
        // end.
        return super.parse(parser);
    }
}
