/*
 * Parcelable creator that rebuilds a ScrollPosition from a Parcel and allocates typed
 * ScrollPosition arrays. The untyped interface methods delegate to the typed ones.
 */
package com.path.util;

import android.os.Parcel;
import android.os.Parcelable;

final class ScrollPositionCreator implements Parcelable.Creator {
    ScrollPositionCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // Reading is left to the ScrollPosition(Parcel) constructor, which has to read fields in
        // the order they were written.
        return createScrollPosition(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newScrollPositionArray(size);
    }

    public ScrollPosition createScrollPosition(Parcel parcel) {
        return new ScrollPosition(parcel);
    }

    public ScrollPosition[] newScrollPositionArray(int size) {
        return new ScrollPosition[size];
    }
}
