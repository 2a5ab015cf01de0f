/*
 * Declares a parcelable ambient presence extension with payloads grouped by AmbientType in a map
 * and filled through addPayload. It also provides a sender, validation, XML output, a namespace
 * and element name, and conversion into an AmbientPresencePacket for a given recipient.
 */
package com.path.messagebase.extensions.presence;

import android.annotation.SuppressLint;
import android.os.Parcelable;

import com.path.messagebase.payloads.presence.AmbientPayload;
import com.path.messagebase.pojo.AmbientPresencePacket;

import java.util.List;
import java.util.Map;

@SuppressLint("ParcelCreator")
public interface IAmbientExtension extends Parcelable {
    public String toXML();

    public void setFrom(String from);

    public String getFrom();

    public boolean validate();

    public Map<AmbientType, List<AmbientPayload>> getPayloads();

    public void addPayload(AmbientType ambientType, AmbientPayload payload);

    public AmbientPresencePacket toAmbientPresencePacket(String to);

    public String getNamespace();

    public String getElementName();
}
