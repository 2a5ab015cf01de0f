package com.path.messagebase.exceptions;

import android.os.Parcel;

public class Xmpp400Exception extends ParcelableException {
    public static final Creator<Xmpp400Exception> CREATOR = new Creator<Xmpp400Exception>() {
        @Override
        public Xmpp400Exception createFromParcel(Parcel source) {
            return new Xmpp400Exception(source.readString());
        }

        @Override
        public Xmpp400Exception[] newArray(int size) {
            return new Xmpp400Exception[size];
        }
    };

    public Xmpp400Exception(String detailMessage) {
        super(detailMessage);
    }
}
