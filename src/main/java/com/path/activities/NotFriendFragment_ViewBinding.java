/*
 * Binds NotFriendFragment's eight view fields from a source view and releases them again. The
 * constructor keeps the target so that unbind can null the same fields later. Unbind clears the
 * target before the fields, so a second call throws instead of touching the fragment again.
 */
package com.path.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class NotFriendFragment_ViewBinding implements Unbinder {
    private NotFriendFragment target;

    /**
     * Every field is required, so any missing id throws at bind time. Some names differ from their
     * ids: userPhoto is cover_user_photo and progressBar is cover_user_spinner.
     */
    public NotFriendFragment_ViewBinding(NotFriendFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType also checks the view's class, so an id that names a view of
        // another type fails here rather than on first use.
        target.coverImage = Utils.findRequiredViewAsType(source, R.id.cover_image, "field 'coverImage'", ImageView.class);
        target.userPhoto = Utils.findRequiredViewAsType(source, R.id.cover_user_photo, "field 'userPhoto'", ImageView.class);
        target.commonFriends = Utils.findRequiredViewAsType(source, R.id.cover_common_friends, "field 'commonFriends'", TextView.class);
        target.addingInfo = Utils.findRequiredViewAsType(source, R.id.cover_adding_info, "field 'addingInfo'", TextView.class);
        target.addFriend = Utils.findRequiredViewAsType(source, R.id.cover_add_friend, "field 'addFriend'", TextView.class);
        target.statusText = Utils.findRequiredViewAsType(source, R.id.cover_status_text, "field 'statusText'", TextView.class);
        // progressBar and loadingRefreshView are typed as plain View, so only their presence is
        // checked, not their class.
        target.progressBar = Utils.findRequiredView(source, R.id.cover_user_spinner, "field 'progressBar'");
        target.loadingRefreshView = Utils.findRequiredView(source, R.id.loading_refresh_view, "field 'loadingRefreshView'");
    }

    @Override
    public void unbind() {
        NotFriendFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field set in the constructor is nulled here, so the views are no longer reachable
        // through the fragment after unbind.
        target.coverImage = null;
        target.userPhoto = null;
        target.commonFriends = null;
        target.addingInfo = null;
        target.addFriend = null;
        target.statusText = null;
        target.progressBar = null;
        target.loadingRefreshView = null;
    }
}
