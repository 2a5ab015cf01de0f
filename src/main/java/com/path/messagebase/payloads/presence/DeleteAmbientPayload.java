/*
 * Marks an ambient presence payload for deletion. It writes no child XML and no parcel fields,
 * always passes validation, and only adds a delete="1" attribute to the enclosing element.
 */
package com.path.messagebase.payloads.presence;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.messagebase.extensions.presence.AmbientType;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class DeleteAmbientPayload extends AmbientPayload {
    public static final Parcelable.Creator<DeleteAmbientPayload> CREATOR = creatorCreator(DeleteAmbientPayload.class);

    public DeleteAmbientPayload() {
        super(AmbientType.INVALID);
    }

    public DeleteAmbientPayload(AmbientType ambientType) {
        super(ambientType);
    }

    @Override
    public void toXML(XmlSerializer s) {
    }

    /**
     * Nothing beyond the base class's own data is read here, so this method and onWriteToParcel
     * must stay in step if fields are ever added.
     */
    @Override
    protected void onReadFromParcel(Parcel in) {

    }

    @Override
    protected void onWriteToParcel(Parcel out) {
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public void addAttributesToParent(XmlSerializer s) throws IOException {
        s.attribute("", "delete", "1");
    }
}
