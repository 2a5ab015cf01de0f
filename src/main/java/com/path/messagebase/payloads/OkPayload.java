/*
 * A payload with no content: toXML writes nothing, validate always passes, the parcel methods move
 * no data, and toString gives "OK".
 */
package com.path.messagebase.payloads;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.messagebase.extensions.ExtensionType;

import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class OkPayload extends PathPayload {
    public OkPayload() {
        super(ExtensionType.OK);
    }

    @Override
    public String toString() {
        return "OK";
    }

    @Override
    public void addAttributesToParent(final XmlSerializer s) {
    }

    @Override
    public void parseParentAttributes(final Map<String, String> attributes) {
    }

    /**
     * Writes no element at all, unlike the text-style payloads that always write one.
     */
    @Override
    public void toXML(final XmlSerializer xmlRoot) {
    }

    @Override
    public boolean validate() {
        // There is nothing to check, so every instance is valid.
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

    public static final Parcelable.Creator<OkPayload> CREATOR = PathPayload.creatorCreator(OkPayload.class);

    @Override
    public Version getMaxKnownVersion() {
        return Version.V1;
    }
}
