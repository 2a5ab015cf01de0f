/*
 * Holder for a user's avatar; the list adapter tells holder kinds apart with instanceof.
 */
package com.path.camera;

import android.view.View;

final class UserStoryViewHolder extends CoverStoryViewHolder {

    final CoverStoryMainActivity activity;
    public UserStoryViewHolder(CoverStoryMainActivity activity, View itemView) {
        super(activity, itemView);
        this.activity = activity;
    }
}
