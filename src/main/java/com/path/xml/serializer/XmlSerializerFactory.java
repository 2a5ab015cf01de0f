package com.path.xml.serializer;

import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

/**
 * Hands out a fresh XmlSerializer for each XML element the messaging extensions write.
 */
public class XmlSerializerFactory {
    public static XmlSerializer newSerializer() {
        return Xml.newSerializer();
    }
}
