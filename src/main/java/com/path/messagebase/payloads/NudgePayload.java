/*
 * A payload with no data that is sent as a text element. toXML writes a TEXT extension element
 * whose type attribute is the NUDGE type's XML name and whose body is the "?" from toString.
 * getFakeExtension reports TEXT, and setText ignores its input, so the body never changes. The
 * parcel methods write and read nothing of their own.
 */
package com.path.messagebase.payloads;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.helpers.XMLBuilderNode;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class NudgePayload extends PathPayload implements FakeTextPayload  {
    public NudgePayload() {
        super(ExtensionType.NUDGE);
    }

    @Override
    public String toString() {
        return "?";
    }

    @Override
    public void addAttributesToParent(final XmlSerializer s) {
    }

    @Override
    public void parseParentAttributes(final Map<String, String> attributes) {
    }

    @Override
    public void toXML(final XmlSerializer xmlRoot) throws IOException {
        // The element is named for TEXT, and the type attribute carries the NUDGE name.
        new XMLBuilderNode(xmlRoot, ExtensionType.TEXT.toXML()).
                attr("type", ExtensionType.NUDGE.toXML()).
                text(toString()).
                end();
    }

    @Override
    public boolean validate() {
        // There are no fields, so validation always passes.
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

    public static final Parcelable.Creator<NudgePayload> CREATOR = PathPayload.creatorCreator(NudgePayload.class);
    @Override
    public Version getMaxKnownVersion() {
        return Version.V1;
    }

    @Override
    public ExtensionType getFakeExtension() {
        return ExtensionType.TEXT;
    }

    /**
     * Any text given here is dropped, and the body stays "?".
     */
    @Override
    public void setText(final String s) {
        //no-op
    }
}
