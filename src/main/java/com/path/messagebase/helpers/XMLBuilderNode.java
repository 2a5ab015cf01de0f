/*
 * Wraps an XmlSerializer in a chainable node API. Each node opens its tag as soon as it is
 * constructed, and up or end closes it. Children share their parent's serializer, so tags must be
 * closed in the reverse order they were opened.
 */
package com.path.messagebase.helpers;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class XMLBuilderNode {
    XmlSerializer serializer;
    String name;
    XMLBuilderNode parent;

    public XMLBuilderNode(XmlSerializer serializer, String name) throws IOException {
        this.name = name;
        this.serializer = serializer;
        start();
    }

    /**
     * Opening the child's tag here ends the parent's attribute phase, because XmlSerializer
     * accepts attributes only directly after a start tag.
     */
    public XMLBuilderNode(XMLBuilderNode parent, String name) throws IOException {
        this.name = name;
        this.parent = parent;
        this.serializer = parent.serializer;
        start();
    }

    private void start() throws IOException {
        serializer.startTag(null, name);
    }

    public XMLBuilderNode child(String name) throws IOException {
        return new XMLBuilderNode(this, name);
    }

    /**
     * Writes a complete element with its text and returns this node, not the new element, so
     * further calls chain at the current level.
     */
    public XMLBuilderNode textChild(String name, String text) throws IOException {
        serializer.startTag(null, name).text(text).endTag(null, name);
        return this;
    }

    /**
     * Closes this tag and returns the parent. For a root node the parent is null, so a chain must
     * stop there.
     */
    public XMLBuilderNode up() throws IOException {
        end();
        return parent;
    }

    public void end() throws IOException {
        serializer.endTag(null, name);
    }

    public XMLBuilderNode attr(String key, String value) throws IOException {
        serializer.attribute(null, key, value);
        return this;
    }

    public XMLBuilderNode attr(String key, float value) throws IOException {
        serializer.attribute(null, key, Float.toString(value));
        return this;
    }

    public XMLBuilderNode attr(String key, int value) throws IOException {
        serializer.attribute(null, key, Integer.toString(value));
        return this;
    }

    public XMLBuilderNode attr(String key, boolean value) throws IOException {
        serializer.attribute(null, key, Boolean.toString(value));
        return this;
    }

    public XMLBuilderNode text(String value) throws IOException {
        serializer.text(value);
        return this;
    }
}
