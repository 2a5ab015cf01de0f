/*
 * Small helpers for building Smack pubsub configuration forms and for reading element text with
 * XmlPull.
 */
package com.path.messaging.xml;

import java.io.IOException;

import org.jivesoftware.smackx.pubsub.ConfigureForm;
import org.jivesoftware.smackx.xdata.FormField;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlFormUtil {
    /**
     * Creates a field holding one value, adds it to the form, and returns it so the caller can
     * keep editing it.
     */
    public static FormField createFormField(ConfigureForm configureForm, String field, String value) {
        FormField whiteListFF = new FormField(field);
        whiteListFF.addValue(value);
        configureForm.addField(whiteListFF);
        return whiteListFF;
    }

    public static String readElementText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String value = parser.nextText();
        // If nextText did not leave the parser on an END_TAG, nextTag advances to the next tag, so
        // the caller always resumes at a tag boundary.
        if (parser.getEventType() != XmlPullParser.END_TAG) {
            parser.nextTag();
        }
        return value;
    }
}
