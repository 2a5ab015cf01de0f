/*
 * View holder for one row: caches the photo, name and add-or-cancel button found by id, plus the
 * user the adapter last bound.
 */
package com.path.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.server.path.model2.User;

class UserRowHolder {
    /**
     * Reassigned on every bind, so it names the user the row currently shows.
     */
    User user;
    ImageView photo;
    TextView name;
    ImageButton addOrCancelButton;

    UserRowHolder(View view) {
        photo = (ImageView) view.findViewById(R.id.photo);
        name = (TextView) view.findViewById(R.id.name);
        addOrCancelButton = (ImageButton) view.findViewById(R.id.add_or_cancel);
    }
}
