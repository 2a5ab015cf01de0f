package com.path.messagebase.exceptions;

import android.os.Parcel;

public class XmppConnectionException extends ParcelableException {
    public static final Creator<XmppConnectionException> CREATOR = new Creator<XmppConnectionException>() {
        @Override
        public XmppConnectionException createFromParcel(Parcel source) {
            return new XmppConnectionException(source.readString());
        }

        @Override
        public XmppConnectionException[] newArray(int size) {
            return new XmppConnectionException[size];
        }
    };

    public XmppConnectionException(String detailMessage) {
        super(detailMessage);
    }
}
