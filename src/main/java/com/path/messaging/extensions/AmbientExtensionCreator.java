/*
 * Rebuilds AmbientPresenceExtension objects from a Parcel for Android's Parcelable mechanism. Each
 * interface method hands off to a public helper that either calls the Parcel constructor or
 * allocates an empty typed array.
 */
package com.path.messaging.extensions;

import android.os.Parcel;
import android.os.Parcelable;

final class AmbientExtensionCreator implements Parcelable.Creator<AmbientPresenceExtension> {
    AmbientExtensionCreator() {
    }

    @Override
    public final AmbientPresenceExtension createFromParcel(Parcel parcel) {
        return createAmbientExtension(parcel);
    }

    @Override
    public final AmbientPresenceExtension[] newArray(int i) {
        return newAmbientExtensionArray(i);
    }

    public AmbientPresenceExtension createAmbientExtension(Parcel parcel) {
        // The read order is set by AmbientPresenceExtension's Parcel constructor, which mirrors
        // its writeToParcel.
        return new AmbientPresenceExtension(parcel);
    }

    public AmbientPresenceExtension[] newAmbientExtensionArray(int i) {
        return new AmbientPresenceExtension[i];
    }
}
