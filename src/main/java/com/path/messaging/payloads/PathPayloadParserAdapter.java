/*
 * Parses one XML element into a payload of type T, with subclasses supplying the element name,
 * namespace and hooks. After checking the start tag, the parser calls onStart, then reads events
 * until the first end tag. Each child start tag goes to parseElement, and children it refuses are
 * skipped whole. Text goes to onText, and getResult is called once the loop ends.
 */
package com.path.messaging.payloads;

import com.path.messagebase.payloads.PathPayload;
import com.path.common.util.Ln;
import com.path.messaging.providers.PathExtensionProvider;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class PathPayloadParserAdapter<T extends PathPayload> {
    private static final String TAG = "PathPayloadParserAdapter";

    public T parse(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        // Throws unless the parser sits on a start tag whose namespace and name match what the
        // subclass returns.
        xpp.require(XmlPullParser.START_TAG, getElementNamespace(), getElementName());

        onStart(xpp);
        while(true)
        {
            int eventType = xpp.next();

            // Any end tag ends the loop, so parseElement must read a child it accepts through that
            // child's end tag, or the child's end tag will end this element early.
            if (eventType == XmlPullParser.END_TAG)
                break;
            else if (eventType == XmlPullParser.START_TAG)
            {
                // A false return marks the child as unknown, and the whole subtree is then
                // skipped.
                if (!parseElement(xpp.getName(), xpp))
                {
                    // we ignore any unknown tags
                    Ln.d("ignoring unknown tag %s", xpp.getName());
                    PathExtensionProvider.consumeUnknownNode(xpp);
                }
            }
            else if (eventType == XmlPullParser.TEXT)
            {
                onText(xpp.getText());
            }
            else if (eventType == XmlPullParser.END_DOCUMENT)
            {
                throw new XmlPullParserException("premature end of xml document");
            }
        }
        return getResult();
    }

    /* abstract methods */
    /* methods that are the very essence of this adapter */
    protected abstract T getResult();
    protected abstract boolean parseElement(String name, XmlPullParser xpp) throws IOException, XmlPullParserException;
    protected abstract void onStart(XmlPullParser xpp);

    /* abstract methods */
    protected abstract void onText(String text);
    protected abstract String getElementNamespace();


    protected abstract String getElementName();
}
