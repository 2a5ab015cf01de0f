/*
 * Holds a plain system message text, written to XML as element text and copied through a Parcel as
 * one string, and accepted by validate whenever the text is non-null. A formatted form of the text
 * can be kept alongside it as a cache supplied by callers. That copy is transient and absent from
 * the parcel, so it is null after construction or a round trip and has to be rebuilt from getText.
 */
package com.path.messagebase.payloads;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.helpers.XMLBuilderNode;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class SystemTextPayload extends PathPayload implements CacheableTextPayload {
    private String text;
    /**
     * Nothing in this class computes it or clears it when setText changes the raw text.
     */
    private transient CharSequence formattedText;

    public SystemTextPayload() {
        super(ExtensionType.SYSTEM);
    }

    @Override
    public void parseParentAttributes(Map<String, String> attributes) {
        
    }

    @Override
    public void addAttributesToParent(XmlSerializer s) {
        
    }

    @Override
    public String getText() {
        return text;
    }
    
    public void setText(String text) {
        this.text = text;
    }
    
    @Override
    public String toString() {
        // Returns the raw text, so it is null whenever the text is unset.
        return text;
    }
    
    @Override
    public void toXML(XmlSerializer xs) throws IOException {
        new XMLBuilderNode(xs, ExtensionType.SYSTEM.toXML())
                .text(text)
                .end();
    }
    
    @Override
    public boolean validate() {
        return text != null;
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
    public CharSequence getFormattedText() {
        return formattedText;
    }

    @Override
    public void setFormattedText(CharSequence formattedText) {
        this.formattedText = formattedText;
    }

    @Override
    public Version getMaxKnownVersion() {
        return Version.V1;
    }

    public static final Parcelable.Creator<SystemTextPayload> CREATOR = PathPayload.creatorCreator(SystemTextPayload.class);
}
