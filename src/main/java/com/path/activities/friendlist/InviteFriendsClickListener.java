package com.path.activities.friendlist;

import android.app.Activity;
import android.view.View;

import com.path.R;
import com.path.activities.share.SkinnyInvitePopover;
import com.path.base.controllers.ContactAccessController;

/**
 * The invite prompt opens the invite popover. Without contact access, access is asked for once;
 * the grant comes back as a ContactAccessEvent carrying the action id, and the fragment opens the
 * popover then.
 */
class InviteFriendsClickListener implements View.OnClickListener {
    final FriendsListFragment fragment;
    final Activity activity;

    InviteFriendsClickListener(FriendsListFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!ContactAccessController.getInstance().hasAccess() && !ContactAccessController.getInstance().wasAccessRequested()) {
            ContactAccessController.getInstance().requestAccess(activity, R.id.action_open_skinny_invite_popover);
        } else {
            fragment.launchActivityForResult(activity, SkinnyInvitePopover.class);
        }
    }
}
