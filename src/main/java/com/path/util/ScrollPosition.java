/*
 * Records a list's scroll state as the first visible position plus that child's pixel offset, and
 * carries it through a Parcel or Java serialization. saveFrom reads both values from a list view
 * and restoreTo applies them with setSelectionFromTop; both do nothing for a null list.
 */
package com.path.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.AbsListView;
import android.widget.ListView;

import com.path.common.util.ListUtils;

import java.io.Serializable;

public class ScrollPosition implements Parcelable, Serializable {
    public static final Parcelable.Creator<ScrollPosition> CREATOR = new ScrollPositionCreator();

    private int firstVisiblePosition;
    private int offset;


    public ScrollPosition() {

    }

    /**
     * Reads the two ints in the order writeToParcel writes them, so changing one order means
     * changing the other.
     */
    public ScrollPosition(Parcel parcel) {
        firstVisiblePosition = parcel.readInt();
        offset = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(firstVisiblePosition);
        dest.writeInt(offset);
    }

    public void saveFrom(AbsListView listView) {
        if (listView != null) {
            firstVisiblePosition = listView.getFirstVisiblePosition();
            offset = ListUtils.getFirstChildOffset(listView);
        }
    }

    public void restoreTo(final ListView listView) {
        if (listView != null) {
            listView.setSelectionFromTop(firstVisiblePosition, offset);
        }
    }
}
