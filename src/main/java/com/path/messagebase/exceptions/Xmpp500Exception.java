package com.path.messagebase.exceptions;

import android.os.Parcel;

public class Xmpp500Exception extends ParcelableException {
    public static final Creator<Xmpp500Exception> CREATOR = new Creator<Xmpp500Exception>() {
        @Override
        public Xmpp500Exception createFromParcel(Parcel source) {
            return new Xmpp500Exception(source.readString());
        }

        @Override
        public Xmpp500Exception[] newArray(int size) {
            return new Xmpp500Exception[size];
        }
    };

    public Xmpp500Exception(String detailMessage) {
        super(detailMessage);
    }
}
