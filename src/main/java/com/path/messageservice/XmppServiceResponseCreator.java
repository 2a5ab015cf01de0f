/*
 * Lets Android rebuild XmppServiceResponse objects from a Parcel by calling its Parcel
 * constructor, and allocates typed arrays of them.
 */
package com.path.messageservice;

import android.os.Parcel;
import android.os.Parcelable;

final class XmppServiceResponseCreator implements Parcelable.Creator<XmppServiceResponse> {
    @Override
    public XmppServiceResponse createFromParcel(Parcel source) {
        return new XmppServiceResponse(source);
    }

    @Override
    public XmppServiceResponse[] newArray(int size) {
        return new XmppServiceResponse[size];
    }
}
