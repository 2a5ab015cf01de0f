/*
 * Payload for the ONLINE ambient type, holding an online flag that defaults to true and a
 * threshold string. toXML writes an element named by the ambient type in the ambient namespace,
 * with a value child of "1" or "0". The threshold is only read from the parent's attributes and
 * carried through parcels.
 */
package com.path.messagebase.payloads.presence;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.messagebase.extensions.presence.AmbientType;
import com.path.messagebase.helpers.XMLBuilderNode;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class OnlineAmbientPayload extends AmbientPayload {
    public static final Parcelable.Creator<OnlineAmbientPayload> CREATOR = creatorCreator(OnlineAmbientPayload.class);

    private String threshold;
    /**
     * isOnline is written to the parcel after threshold, so a payload rebuilt from a parcel keeps
     * the state that was sent.
     */
    private boolean isOnline = true;

    /**
     * The reflective creator in AmbientPayload calls this constructor before it reads the parcel,
     * so it must stay public and take no arguments.
     */
    public OnlineAmbientPayload() {
        super(AmbientType.ONLINE);
    }

    public OnlineAmbientPayload(boolean isOnline) {
        super(AmbientType.ONLINE);

        this.isOnline = isOnline;
    }

    public String getThreshold() {
        return threshold;
    }

    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public boolean isOnline() {
        return isOnline;
    }

    @Override
    public void toXML(XmlSerializer serializer) throws IOException {
        XMLBuilderNode container = new XMLBuilderNode(serializer, getAmbientType().toXML())
                .attr("xmlns", getNamespace());

        container.child("value")
                    .text(isOnline ? "1" : "0")
                 .end();

        container.end();
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    protected void onReadFromParcel(Parcel in) {
        // Same order as onWriteToParcel: threshold first, then one byte where any nonzero value
        // means online.
        threshold = in.readString();
        isOnline = in.readByte() != 0;
    }

    @Override
    protected void onWriteToParcel(Parcel dest) {
        dest.writeString(threshold);
        dest.writeByte((byte) (isOnline ? 1 : 0));
    }

    @Override
    public void parseParentAttributes(Map<String, String> attributesMap) {
        super.parseParentAttributes(attributesMap);

        // Stays null when the parent element has no threshold attribute.
        threshold = attributesMap.get("threshold");
    }

    @Override
    public void addAttributesToParent(XmlSerializer serializer) {

    }
}
