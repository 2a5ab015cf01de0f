package com.path.messaging.extensions;

import android.os.Parcel;
import android.os.Parcelable;

final class PathExtensionCreator implements Parcelable.Creator<PathMessageExtension> {
    @Override
    public PathMessageExtension createFromParcel(Parcel source) {
        return new PathMessageExtension(source);
    }

    @Override
    public PathMessageExtension[] newArray(int size) {
        return new PathMessageExtension[size];
    }
}
