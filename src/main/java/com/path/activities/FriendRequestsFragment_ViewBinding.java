/*
 * Butter Knife style binding for FriendRequestsFragment: the constructor finds the required
 * friends list in the source view and assigns it to the fragment's listView, and unbind nulls it.
 */
package com.path.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class FriendRequestsFragment_ViewBinding implements Unbinder {
    private FriendRequestsFragment target;

    public FriendRequestsFragment_ViewBinding(FriendRequestsFragment target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.friends_list, "field 'listView'", ListView.class);
    }

    /**
     * Dropping the target makes a repeated unbind do nothing.
     */
    public void unbind() {
        FriendRequestsFragment target = this.target;
        if (target != null) {

            target.listView = null;

            this.target = null;
        } else {
            return;
        }
    }
}
