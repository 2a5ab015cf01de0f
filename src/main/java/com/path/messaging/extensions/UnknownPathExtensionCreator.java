package com.path.messaging.extensions;

import android.os.Parcel;
import android.os.Parcelable;

final class UnknownPathExtensionCreator implements Parcelable.Creator<UnknownPathExtension> {
    @Override
    public UnknownPathExtension createFromParcel(Parcel source) {
        return new UnknownPathExtension(source);
    }

    @Override
    public UnknownPathExtension[] newArray(int size) {
        return new UnknownPathExtension[size];
    }
}
