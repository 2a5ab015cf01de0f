/*
 * Holds the text of an ordinary message, written to XML as element text and to a Parcel as a
 * single string. Besides the raw text it keeps a caller-supplied formatted copy in a transient
 * field that neither the parcel nor Java serialization preserves. getFakeExtension reports TEXT,
 * the same type the constructor passes to the base class. validate requires only a non-null text,
 * so an empty string passes.
 */
package com.path.messagebase.payloads;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.helpers.XMLBuilderNode;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class TextPayload extends PathPayload implements CacheableTextPayload, FakeTextPayload, Serializable {
    private String text;
    /**
     * setText does not touch this field, so after setText the cached copy still reflects the old
     * text until setFormattedText is called.
     */
    private transient CharSequence formattedText;

    public TextPayload() {
        // Delegates so both constructors register the TEXT type in one place; the text starts null
        // and validate fails until it is set.
        this(null);
    }

    public TextPayload(String text) {
        super(ExtensionType.TEXT);
        this.text = text;
    }

    @Override
    public void parseParentAttributes(Map<String, String> attributes) {

    }

    @Override
    public void addAttributesToParent(XmlSerializer s) {

    }

    @Override
    public void setText(String text) {
        this.text = text;
    }
    
    @Override
    public ExtensionType getFakeExtension() {
        return ExtensionType.TEXT;
    }
    
    @Override
    public String getText() {
        return text;
    }

    @Override
    public CharSequence getFormattedText() {
        return formattedText;
    }

    @Override
    public void setFormattedText(CharSequence formattedText) {
        this.formattedText = formattedText;
    }

    @Override
    public void toXML(XmlSerializer xs) throws IOException {
        new XMLBuilderNode(xs, ExtensionType.TEXT.toXML())
            .text(text)
            .end();
    }
    
    @Override
    public boolean validate() {
        return text != null;
    }
    
    @Override
    public String toString() {
        return text;
    }
    
    @Override
    protected void onReadFromParcel(Parcel in) {
        text = in.readString();
    }

    @Override
    protected void onWriteToParcel(Parcel out) {
        out.writeString(text);
    }

    @Override
    public Version getMaxKnownVersion() {
        return Version.V1;
    }
    
    public static final Parcelable.Creator<TextPayload> CREATOR = PathPayload.creatorCreator(TextPayload.class);
}
