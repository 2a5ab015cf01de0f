/*
 * Holder for the intro avatar; the list adapter tells holder kinds apart with instanceof.
 */
package com.path.camera;

import android.view.View;

final class IntroViewHolder extends CoverStoryViewHolder {

    final CoverStoryMainActivity activity;
    public IntroViewHolder(CoverStoryMainActivity activity, View itemView) {
        super(activity, itemView);
        this.activity = activity;
    }
}
