/*
 * Carries a typing state as one boolean, written to XML as a typing element whose status attribute
 * is "1" or "0" and to a Parcel as the int 1 or 0. validate accepts every instance, and a new
 * payload starts with status false.
 */
package com.path.messagebase.payloads;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.helpers.XMLBuilderNode;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class TypingPayload extends PathPayload {
    
    /**
     * Package-private, so classes in this package can set it without going through setStatus.
     */
    boolean status;
    
    public TypingPayload() {
        super(ExtensionType.TYPING);
    }

    @Override
    public void parseParentAttributes(Map<String, String> attributes) {
        
    }

    @Override
    public void addAttributesToParent(XmlSerializer s) {
        
    }

    @Override
    public void toXML(XmlSerializer xs) throws IOException {
        new XMLBuilderNode(xs, "typing")
        .attr("status", (status ? "1" : "0"))
        .end();
    }
    
    @Override
    public boolean validate() {
        return true;
    }
    
    @Override
    protected void onReadFromParcel(Parcel in) {
        // Only 1 reads as true, matching the 1 or 0 written by onWriteToParcel.
        status = in.readInt() == 1;
    }

    @Override
    protected void onWriteToParcel(Parcel out) {
        out.writeInt(status ? 1 : 0);
    }

    @Override
    public Version getMaxKnownVersion() {
        return Version.V1;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public static final Parcelable.Creator<TypingPayload> CREATOR = PathPayload.creatorCreator(TypingPayload.class);
}
