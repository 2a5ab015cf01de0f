/*
 * Rebuilds a FeedDataAdapter subclass from a Parcel for Android's Parcelable machinery.
 * createFromParcel makes an instance through the class's no-argument constructor and then lets
 * that instance read its own fields. newArray builds a typed array of the same class.
 */
package com.path.activities.feed.dataAdapters;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.common.util.Logger;

import java.lang.reflect.Array;

final class DataAdapterCreator<T extends FeedDataAdapter> implements Parcelable.Creator<T> {
    final Class<T> feedClass;
    DataAdapterCreator(Class<T> feedClass) {
        this.feedClass = feedClass;
    }

    @Override
    public T createFromParcel(Parcel source) {
        return createAdapter(source);
    }

    @Override
    public T[] newArray(int size) {
        return createAdapterArray(size);
    }

    public T createAdapter(Parcel p) {
        T cls = null;
        try {
            // This needs an accessible no-argument constructor. If that fails, the error is logged
            // and null is returned instead of being thrown.
            cls = feedClass.newInstance();
            cls.readFromParcel(p);
        } catch (IllegalAccessException e) {
            Logger.error(e, "error while creating data adapter from parcel");
        } catch (InstantiationException e) {
            Logger.error(e, "error while creating data adapter from parcel");
        }
        return cls;
    }

    public T[] createAdapterArray(int size) {
        // Array.newInstance gives an array whose runtime type is the adapter class, so the
        // unchecked cast holds.
        return (T[]) Array.newInstance(feedClass, size);
    }
}
