/*
 * Carries a list of serializable tokens through Android's view state saving. The parcel
 * constructor reads the list after the base state, and writeToParcel writes it after the base
 * state, so the two must keep the same order.
 */
package com.path.base.views.bubbleview;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

class TokenSavedState extends View.BaseSavedState {

    public static final Parcelable.Creator<TokenSavedState> CREATOR = new TokenSavedStateCreator();
    /**
     * Left null by the superState constructor until the caller assigns it.
     */
    ArrayList<Serializable> tokens;

    TokenSavedState(Parcel source) {
        super(source);
        tokens = (ArrayList)source.readSerializable();
    }

    TokenSavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeSerializable(tokens);
    }

    @Override
    public String toString() {
        String desc = "";
        desc += "TokenCompleteTextView.SavedState";
        desc += "{" + Integer.toHexString(System.identityHashCode(this))
                + " tokens=" + tokens;
        return desc + "}";
    }
}
