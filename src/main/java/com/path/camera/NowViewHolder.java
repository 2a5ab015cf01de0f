/*
 * Holder for the encoding avatar; the list adapter tells holder kinds apart with instanceof.
 */
package com.path.camera;

import android.view.View;

final class NowViewHolder extends CoverStoryViewHolder {

    final CoverStoryMainActivity activity;
    public NowViewHolder(CoverStoryMainActivity activity, View itemView) {
        super(activity, itemView);
        this.activity = activity;
    }
}
