package com.path.base.views.bubbleview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a TokenSavedState back from a parcel.
 */
class TokenSavedStateCreator implements Parcelable.Creator<TokenSavedState> {
    @Override
    public TokenSavedState createFromParcel(Parcel source) {
        return new TokenSavedState(source);
    }

    @Override
    public TokenSavedState[] newArray(int size) {
        return new TokenSavedState[size];
    }
}
