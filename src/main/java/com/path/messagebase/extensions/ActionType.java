/*
 * Maps the XML action strings update, default and delete to enum constants and back, and parcels a
 * constant as its ordinal. get lowercases its input with the default locale before the lookup, so
 * "UPDATE" and "update" both resolve to UPDATE.
 */
package com.path.messagebase.extensions;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Locale;

public enum ActionType implements Parcelable {
    UPDATE("update"),
    DEFAULT("default"),
    DELETE("delete");

    static final HashMap<String, ActionType> keyMap = new HashMap<String, ActionType>();

    static {
        for (ActionType type : values()) {
            keyMap.put(type.keyValue.toLowerCase(Locale.getDefault()), type);
        }
    }

    String keyValue;

    ActionType(String keyValue) {
        this.keyValue = keyValue;
    }

    public String toXML() {
        return keyValue;
    }

    public static ActionType get(String key) {
        // There is no fallback constant here: null input, and any key not found in keyMap, returns
        // null.
        if (key == null) return null;
        return keyMap.get(key.toLowerCase(Locale.getDefault()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only the ordinal is written, so the order of the constants above is part of the parcel
        // format, and createFromParcel indexes values() with it.
        parcel.writeInt(this.ordinal());
    }

    public static final Parcelable.Creator<ActionType> CREATOR = new Parcelable.Creator<ActionType>() {
        public ActionType createFromParcel(Parcel in) {
            return ActionType.values()[in.readInt()];
        }

        public ActionType[] newArray(int size) {
            return new ActionType[size];
        }
    };
}
