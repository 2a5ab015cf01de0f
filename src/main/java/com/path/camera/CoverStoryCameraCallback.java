/*
 * Receives camera events for the Cover Story screen and posts each one through
 * ThreadUtil.postAtFront before it touches the activity. A selected post compares the collage
 * count with the fixed limit from getLimit, sets the activity's encoding flag and updates the
 * angle on the first recycler row. A captured file replaces the activity's session token, and
 * adapters are refreshed only when the path changes.
 */
package com.path.camera;

import android.net.Uri;
import android.view.View;

import com.path.base.util.CameraController;
import com.path.base.util.CameraListener;
import com.path.base.util.ThreadUtil;
import com.path.views.CoverstoryItemView;

import java.io.File;

/**
 * A listener to the Camera View in the Cover Story activity
 *
 */
class CoverStoryCameraCallback implements CameraListener {

    final CoverStoryMainActivity activity;

    CoverStoryCameraCallback(CoverStoryMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostSelected(final Uri postSelected,
                               final int collagePostCount,
                               final CameraController.PostType type) {
        // Encoding stays on while the count is below 360: a count of 359 gives true, and 360 gives
        // false.
        final boolean isEncoding = collagePostCount < getLimit();
        ThreadUtil.postAtFront(() -> updateAngleView(isEncoding, collagePostCount));
    }

    private void updateAngleView(boolean isEncoding, int collagePostCount) {
        activity.setEncoding(isEncoding);
        // Only the first attached child is updated. With an empty recycler, the encoding flag is
        // still set but no angle changes.
        if (activity.recycler.getChildCount() > 0) {
            View child = activity.recycler.getChildAt(0);
            if (child instanceof CoverstoryItemView) {
                CoverstoryItemView itemView = (CoverstoryItemView) child;
                if (itemView.avatarView.getEncodeHeader()) {
                    itemView.avatarView.setLeftAngle(collagePostCount);
                }
            }
        }
    }

    @Override
    public void onFileCaptured(Uri exportFileUri, final File captureFile) {
        ThreadUtil.postAtFront(() -> onPhotoFileChanged(captureFile));
    }

    private void onPhotoFileChanged(File captureFile) {
        // Comparing absolute paths means a repeated report of the same capture file does not
        // refresh the adapters again.
        if (!captureFile.getAbsolutePath().equals(activity.sessionToken)) {
            activity.sessionToken = captureFile.getAbsolutePath();
            activity.refreshAdapters();
        }
    }

    @Override
    public int getLimit() {
        return 360;
    }
}
