/*
 * Lists the payload kinds a message extension can carry, each tied to the string used for it in
 * XML. The static block builds a lowercase lookup map so that get can turn an XML string back into
 * a constant. For null or unrecognised strings, get falls back to INVALID. Constants travel
 * through a Parcel as their ordinal.
 */
package com.path.messagebase.extensions;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Locale;

public enum ExtensionType implements Parcelable {
    TEXT("text"),
    INVITE("invite"),
    UPDATE("update"),
    NORMAL("normal"),
    METADATA("metadata"),
    READ("read"),
    MAP("map"),
    STICKER("sticker"),
    /**
     * The XML string for OK is "hai", so get("hai") returns OK and get("ok") returns INVALID.
     */
    OK("hai"),
    PLACE("place"),
    BOOK("book"),
    MUSIC("music"),
    MOVIE("movie"),
    PHOTO("photo"),
    AUDIO("audio"),
    VIDEO("video"),
    INVALID("unknown"),
    TYPING("typing"),
    NUDGE("nudge"),
    NAI("nai"),
    CALL("call"),
    SYSTEM("system"),
    PREMIUM("premium"),
    TV_SHOW("show"),
    PREDIF_TEXT("predif_text");

    static final HashMap<String, ExtensionType> keyMap = new HashMap<String, ExtensionType>();

    static {
        for (ExtensionType type : values()) {
            keyMap.put(type.keyValue.toLowerCase(Locale.getDefault()), type);
        }
    }

    String keyValue;

    ExtensionType(String keyValue) {
        this.keyValue = keyValue;
    }

    public String toXML() {
        return keyValue;
    }

    public static ExtensionType get(String key) {
        if (key == null) return INVALID;
        ExtensionType extensionType = keyMap.get(key.toLowerCase(Locale.getDefault()));
        if (extensionType == null) return INVALID;
        return extensionType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Ordinal encoding ties parcels to this declaration order, so inserting a constant
        // anywhere but after PREDIF_TEXT shifts the ordinals of every later constant.
        parcel.writeInt(this.ordinal());
    }

    public static final Parcelable.Creator<ExtensionType> CREATOR = new Parcelable.Creator<ExtensionType>() {
        public ExtensionType createFromParcel(Parcel in) {
            return ExtensionType.values()[in.readInt()];
        }

        public ExtensionType[] newArray(int size) {
            return new ExtensionType[size];
        }
    };

}
