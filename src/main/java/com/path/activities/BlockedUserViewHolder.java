/*
 * Holds the views of one blocked-user row, each found once by id, plus the user the row shows now,
 * so a recycled row can be rebound without looking its views up again.
 */
package com.path.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.views.widget.BasicButton;
import com.path.server.path.response2.BlockedUsersResponse;

class BlockedUserViewHolder {
    ImageView photo;
    TextView name;
    BlockedUsersResponse.BlockedUser blockedUser;
    BasicButton unblockButton;

    BlockedUserViewHolder(View view) {
        photo = (ImageView) view.findViewById(R.id.photo);
        name = (TextView) view.findViewById(R.id.name);
        unblockButton = (BasicButton) view.findViewById(R.id.unblock);
    }
}
