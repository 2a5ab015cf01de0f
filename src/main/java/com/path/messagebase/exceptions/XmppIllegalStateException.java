package com.path.messagebase.exceptions;

import android.os.Parcel;

public class XmppIllegalStateException extends ParcelableException {
    public static final Creator<XmppIllegalStateException> CREATOR = new Creator<XmppIllegalStateException>() {
        @Override
        public XmppIllegalStateException createFromParcel(Parcel source) {
            return new XmppIllegalStateException(source.readString());
        }

        @Override
        public XmppIllegalStateException[] newArray(int size) {
            return new XmppIllegalStateException[size];
        }
    };

    public XmppIllegalStateException(String detailMessage) {
        super(detailMessage);
    }
}
