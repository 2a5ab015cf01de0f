package com.path.messagebase.exceptions;

import android.os.Parcel;

public class NodeDoesNotExistException extends ParcelableException {
    public static final Creator<NodeDoesNotExistException> CREATOR = new Creator<NodeDoesNotExistException>() {
        @Override
        public NodeDoesNotExistException createFromParcel(Parcel source) {
            return new NodeDoesNotExistException(source.readString());
        }

        @Override
        public NodeDoesNotExistException[] newArray(int size) {
            return new NodeDoesNotExistException[size];
        }
    };

    public NodeDoesNotExistException(String detailMessage) {
        super(detailMessage);
    }
}
