/*
 * Caches the row, name, photo and invite button views of a profile-card row for reuse by
 * ProfileCardAdapter.
 */
package com.path.activities.friendpicker;

import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.base.views.BottomDrawableLinearLayout;
import com.path.base.views.widget.SelectableButton;
import com.path.views.widget.CacheableProfilePhotoWithReaction;

class ProfileCardHolder {
    final BottomDrawableLinearLayout row;
    final TextView nameView;
    final CacheableProfilePhotoWithReaction photoView;
    final SelectableButton inviteButton;

    public ProfileCardHolder(View row) {
        this.row = (BottomDrawableLinearLayout) row;
        this.nameView = (TextView) row.findViewById(R.id.text_view);
        this.photoView = (CacheableProfilePhotoWithReaction) row.findViewById(R.id.image_view);
        // The layout must contain a SelectableButton with id add_friend_button, or the cast fails.
        this.inviteButton = (SelectableButton) row.findViewById(R.id.add_friend_button);
    }
}
