/*
 * Holder for the notice avatar; the list adapter tells holder kinds apart with instanceof.
 */
package com.path.camera;

import android.view.View;

final class NoticeViewHolder extends CoverStoryViewHolder {

    final CoverStoryMainActivity activity;
    public NoticeViewHolder(CoverStoryMainActivity activity, View itemView) {
        super(activity, itemView);
        this.activity = activity;
    }
}
