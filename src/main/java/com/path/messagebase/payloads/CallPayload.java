/*
 * Represents a call message that is sent as a text element tagged with type call rather than as an
 * element of its own, which is why getFakeExtension reports TEXT. The full text forms the element
 * body and the phone number is an optional attribute. Both are parcelled, and validate requires
 * non-empty text.
 */
package com.path.messagebase.payloads;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.messagebase.extensions.ExtensionType;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class CallPayload extends PathPayload implements FakeTextPayload {

    public static final Parcelable.Creator<CallPayload> CREATOR = creatorCreator(CallPayload.class);
    private String fullText;
    private String phoneNumber;

    public CallPayload() {
        super(ExtensionType.CALL);
    }

    @Override
    public void toXML(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "text");
        serializer.attribute(null, "type", ExtensionType.CALL.toXML());
        // When no number is set, the phoneNumber attribute is left out entirely rather than
        // written empty.
        if(null != phoneNumber) {
            serializer.attribute(null, "phoneNumber", phoneNumber);
        }
        // toString returns fullText, so the element body is the same string that getText returns.
        serializer.text(toString());
        serializer.endTag(null, "text");
    }

    @Override
    protected void onReadFromParcel(Parcel in) {
        this.fullText = in.readString();
        this.phoneNumber = in.readString();
    }

    @Override
    protected void onWriteToParcel(Parcel out) {
        out.writeString(this.fullText);
        out.writeString(this.phoneNumber);
    }

    @Override
    public Version getMaxKnownVersion() {
        return Version.V1;
    }

    @Override
    public boolean validate() {
        // Both null and the empty string fail, so setText("") leaves the payload invalid.
        return (null == fullText || "".equals(fullText)) ? false : true;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public void setText(String text) {
        fullText = text;
    }

    public String getText() {
        return fullText;
    }

    @Override
    public String toString() {
        return fullText;
    }

    @Override
    public ExtensionType getFakeExtension() {
        return ExtensionType.TEXT;
    }

    @Override
    public void addAttributesToParent(XmlSerializer serializer) {

    }

    @Override
    public void parseParentAttributes(Map<String, String> attributes) {

    }
}
