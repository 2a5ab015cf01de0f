/*
 * Fallback payload typed as INVALID that carries no data. It serializes to an empty XML element
 * named by its extension type and writes and reads nothing from a Parcel. It also reports an
 * unknown version and always passes validation.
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

public class UnknownPayload extends PathPayload implements Serializable {
    public static final Parcelable.Creator<UnknownPayload> CREATOR = creatorCreator(UnknownPayload.class);

    public UnknownPayload() {
        super(ExtensionType.INVALID);
    }

    @Override
    public String toString() {
        return getExtensionType().toXML();
    }

    @Override
    public void toXML(XmlSerializer xmlSerializer) throws IOException {
        // The element is opened and ended at once, with no attributes or children.
        new XMLBuilderNode(xmlSerializer, getExtensionType().toXML()).end();
    }

    @Override
    protected void onWriteToParcel(Parcel parcel) {
    }

    @Override
    protected void onReadFromParcel(Parcel parcel) {
    }

    @Override
    public Version getMaxKnownVersion() {
        return Version.UNKNOWN;
    }

    @Override
    public boolean validate() {
        // Having no fields, it has nothing that could fail a check.
        return true;
    }

    @Override
    public void parseParentAttributes(Map<String, String> attributes) {
    }

    @Override
    public void addAttributesToParent(XmlSerializer xmlSerializer) {
    }
}
