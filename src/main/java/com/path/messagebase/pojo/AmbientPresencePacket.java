/*
 * Groups presence payloads by ambient type for one sender, with a list giving the order of the
 * types and a server time used to order packets. The priority list and the payload map are kept
 * side by side. toString walks the list and looks each type up in the map, so every listed type
 * needs a map entry. Parcels carry from and serverTime as strings, followed by a Bundle holding
 * the list as parcelables and the map as one serialized value.
 */
package com.path.messagebase.pojo;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.path.common.util.guava.Lists;
import com.path.messagebase.extensions.presence.AmbientType;
import com.path.messagebase.payloads.presence.AmbientPayload;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmbientPresencePacket implements Parcelable, Serializable, Comparable {
    final ArrayList<AmbientType> ambientTypePriorityList = new ArrayList<>();
    final HashMap<AmbientType, List<AmbientPayload>> ambientPayloads = new HashMap<>();
    String from;
    String serverTime;

    /**
     * Reads in the order writeToParcel writes. The bundle's class loader is set before reading so
     * AmbientType can be unparceled. The payload map comes back through Java serialization, so
     * every payload class must be Serializable.
     */
    public AmbientPresencePacket(Parcel inParcel) {
        from = inParcel.readString();
        serverTime = inParcel.readString();
        Bundle bundle = inParcel.readBundle();
        bundle.setClassLoader(AmbientType.class.getClassLoader());
        ambientTypePriorityList.addAll(bundle.<AmbientType>getParcelableArrayList("typePriority"));
        ambientPayloads.putAll((Map<AmbientType, List<AmbientPayload>>) bundle.getSerializable("payloads"));
    }

    private AmbientPresencePacket(AmbientType ambientType, List<AmbientPayload> payloads) {
        this.ambientTypePriorityList.add(ambientType);
        this.ambientPayloads.put(ambientType, payloads);
    }

    public AmbientPresencePacket(List<AmbientType> ambientTypePriorityList, Map<AmbientType, List<AmbientPayload>> ambientPayloads, String serverTime) {
        this.ambientTypePriorityList.addAll(ambientTypePriorityList);
        this.ambientPayloads.putAll(ambientPayloads);
        this.serverTime = serverTime;
    }

    /**
     * The type order follows the key iteration order of the given map. From and serverTime stay
     * null.
     */
    public AmbientPresencePacket(Map<AmbientType, List<AmbientPayload>> singlePacketMap) {
        ambientTypePriorityList.addAll(singlePacketMap.keySet());
        for (Map.Entry<AmbientType, List<AmbientPayload>> ambient : singlePacketMap.entrySet()) {
            ambientPayloads.put(ambient.getKey(), ambient.getValue());
        }
    }

    public AmbientPresencePacket(AmbientPayload payload) {
        this(payload.getAmbientType(), Lists.<AmbientPayload>newArrayList(payload));
    }

    public ArrayList<AmbientType> getAmbientTypePriorityList() {
        return ambientTypePriorityList;
    }

    public Map<AmbientType, List<AmbientPayload>> getAmbientPayloads() {
        return ambientPayloads;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * Looks only in the list stored under that type and returns the first payload whose own type
     * matches, so a list holding only other types gives null. The cast is unchecked: asking for
     * the wrong subclass fails at the caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends AmbientPayload> T getPayloadForType(AmbientType ambientType) {
        List<AmbientPayload> payloads = ambientPayloads.get(ambientType);
        if (payloads == null) {
            return null;
        }
        for (AmbientPayload payload : payloads) {
            if (payload.getAmbientType() == ambientType) {
                return (T) payload;
            }
        }

        return null;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[ambient presence]");
        for (AmbientType ambientType : ambientTypePriorityList) {
            builder.append(" - ").append(ambientType.toXML());
            for (AmbientPayload payload : ambientPayloads.get(ambientType)) {
                builder.append("{").append(payload.toString()).append("}");
            }
        }

        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AmbientPresencePacket> CREATOR = new Creator<AmbientPresencePacket>() {
        @Override
        public AmbientPresencePacket createFromParcel(Parcel source) {
            return new AmbientPresencePacket(source);
        }

        @Override
        public AmbientPresencePacket[] newArray(int size) {
            return new AmbientPresencePacket[size];
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(from);
        dest.writeString(serverTime);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("typePriority", ambientTypePriorityList);
        bundle.putSerializable("payloads", ambientPayloads);
        dest.writeBundle(bundle);
    }

    /**
     * Compares serverTime as plain strings, so times sort correctly only if they share one
     * fixed-width format. A non-packet object or the same instance compares equal. If either time
     * is null the result is 1, which puts this packet after the other.
     */
    @Override
    public int compareTo(Object o) {
        if (!(o instanceof AmbientPresencePacket)) {
            return 0;
        }

        AmbientPresencePacket other = (AmbientPresencePacket) o;

        if (other == this) {
            return 0;
        }

        if (serverTime == null || other.serverTime == null) {
            return 1;
        }

        return serverTime.compareTo(other.serverTime);
    }
}
