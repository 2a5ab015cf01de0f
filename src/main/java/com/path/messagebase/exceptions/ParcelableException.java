/*
 * Base for checked exceptions that can travel in a Parcel; only the message is written, as one
 * string. The lint warning is suppressed because this class defines no CREATOR.
 */
package com.path.messagebase.exceptions;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public abstract class ParcelableException extends Exception implements Parcelable {
    public ParcelableException() {
    }

    public ParcelableException(String detailMessage) {
        super(detailMessage);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /** Each subclass's CREATOR reads the message back. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getMessage());
    }
}
