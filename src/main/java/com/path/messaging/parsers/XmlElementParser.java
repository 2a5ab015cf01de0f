/*
 * Drives one pull-parser pass over a single element. parse checks the start tag and lets the
 * subclass read attributes. It then passes each child element and text event to subclass hooks
 * until the element's end tag, and finally asks for the result. Subclasses keep their in-progress
 * object in their own fields, so readAttributes must run first and buildResult last.
 */
package com.path.messaging.parsers;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.path.common.util.Logger;
import com.path.messaging.providers.PathMessageProvider;

/**
 * base class used to parse xml nodes into objects
 */
public abstract class XmlElementParser<T> {
    public T parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        // A null namespace from getNamespace skips the namespace check, so only the tag name must
        // match; a mismatch throws XmlPullParserException.
        parser.require(XmlPullParser.START_TAG, getNamespace(), getTagName());
        readAttributes(parser);
        while (true) {
            int type = parser.next();
            // This END_TAG is taken as the element's own close, which holds only if each child is
            // consumed through its end tag by handleChild or skipElement.
            if (type == XmlPullParser.END_TAG) {
                break;
            }

            switch (type) {
                case XmlPullParser.START_TAG:
                    if(!handleChild(parser.getName(), parser)) {
                        Logger.debug("ignoring unknown tag %s", parser.getName());
                        PathMessageProvider.skipElement(parser);
                    }
                    break;

                case XmlPullParser.TEXT:
                    // Receives every text event between children, including whitespace, so hooks
                    // that store text see each chunk in turn.
                    handleText(parser.getText());
                    break;

                case XmlPullParser.END_DOCUMENT:
                    throw new XmlPullParserException("premature end of xml document");
            }
        }

        return buildResult();
    }

    protected abstract T buildResult();
    protected abstract String getTagName();
    protected abstract String getNamespace();
    protected abstract void readAttributes(XmlPullParser parser);
    protected abstract boolean handleChild(String tagName, XmlPullParser parser) throws IOException, XmlPullParserException;
    protected abstract void handleText(String text);
}
