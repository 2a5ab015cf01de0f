/*
 * Names the kinds of ambient presence extension with their XML strings: online, plus INVALID as
 * the fallback. get lowercases its input with the default locale and looks it up in keyMap,
 * returning INVALID for null or unknown input. toXML returns the stored string, and constants are
 * parcelled as ordinals.
 */
package com.path.messagebase.extensions.presence;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Locale;

/**
 * Different types of ambient extensions possible.
 */
public enum AmbientType implements Parcelable {
    ONLINE("online"),
    INVALID("invalid");

    /**
     * Reads back the ordinal written by writeToParcel, so ONLINE is 0 and INVALID is 1. Reordering
     * the constants changes what existing parcels decode to.
     */
    public static final Parcelable.Creator<AmbientType> CREATOR = new Parcelable.Creator<AmbientType>() {
        public AmbientType createFromParcel(Parcel in) {
            return AmbientType.values()[in.readInt()];
        }

        public AmbientType[] newArray(int size) {
            return new AmbientType[size];
        }
    };
    static final HashMap<String, AmbientType> keyMap = new HashMap<String, AmbientType>();

    static {
        for (AmbientType type : AmbientType.values()) {
            keyMap.put(type.xmlValue.toLowerCase(Locale.getDefault()), type);
        }
    }

    String xmlValue;

    AmbientType(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    public String toXML() {
        return xmlValue;
    }

    public static AmbientType get(String ambientType) {
        if (ambientType == null) return INVALID;
        AmbientType type = keyMap.get(ambientType.toLowerCase(Locale.getDefault()));
        if (type == null) return INVALID;
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.ordinal());
    }
}
