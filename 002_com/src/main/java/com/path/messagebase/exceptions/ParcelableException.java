package com.path.messagebase.exceptions;

import android.annotation.SuppressLint;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public abstract class ParcelableException extends Exception implements Parcelable {
    public ParcelableException() {
    }

    public ParcelableException(String detailMessage) {
        super(detailMessage);
    }

}
