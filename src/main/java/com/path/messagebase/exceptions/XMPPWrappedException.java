package com.path.messagebase.exceptions;

import android.os.Parcel;

public class XMPPWrappedException extends ParcelableException {
    public static final Creator<XMPPWrappedException> CREATOR = new Creator<XMPPWrappedException>() {
        @Override
        public XMPPWrappedException createFromParcel(Parcel source) {
            return new XMPPWrappedException(source.readString());
        }

        @Override
        public XMPPWrappedException[] newArray(int size) {
            return new XMPPWrappedException[size];
        }
    };

    public XMPPWrappedException(String detailMessage) {
        super(detailMessage);
    }
}
