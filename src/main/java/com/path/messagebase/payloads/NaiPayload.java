/*
 * A payload with no data of its own that is sent as a text element. toXML writes a TEXT extension
 * element whose type attribute is the NAI type's XML name and whose body is the "X" from toString.
 * getFakeExtension reports TEXT, and setText ignores its input, so the text stays fixed. The
 * parcel methods write and read nothing.
 */
package com.path.messagebase.payloads;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.helpers.XMLBuilderNode;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class NaiPayload extends PathPayload implements FakeTextPayload {
    public NaiPayload() {
        super(ExtensionType.NAI);
    }

    @Override
    public String toString() {
        return "X";
    }

    @Override
    public void addAttributesToParent(final XmlSerializer s) {
    }

    @Override
    public void parseParentAttributes(final Map<String, String> attributes) {
    }

    @Override
    public void toXML(final XmlSerializer xmlRoot) throws IOException {
        // The element is named for TEXT, not NAI, and the type attribute marks which payload it
        // really is.
        new XMLBuilderNode(xmlRoot, ExtensionType.TEXT.toXML()).
                attr("type", ExtensionType.NAI.toXML()).
                text(toString()).
                end();
    }

    @Override
    public boolean validate() {
        // There are no fields to check, so every instance is valid.
        return true;
    }

    @Override
    protected void onReadFromParcel(final Parcel source) {
        //no-op
    }

    @Override
    protected void onWriteToParcel(final Parcel dest) {
        //no-op
    }

    public static final Parcelable.Creator<NaiPayload> CREATOR = PathPayload.creatorCreator(NaiPayload.class);
    @Override
    public Version getMaxKnownVersion() {
        return Version.V1;
    }

    @Override
    public ExtensionType getFakeExtension() {
        return ExtensionType.TEXT;
    }

    /**
     * The text cannot be changed, so the body stays "X".
     */
    @Override
    public void setText(final String s) {
        //no-op
    }
}
