package com.path.base.activities.camera;

import com.path.util.ProgressListener;

/**
 * Keeps the saved state busy while a camera transaction runs: from its first progress report
 * until it reports 100.
 */
class CameraProgressListener implements ProgressListener {
    private final CameraSavedState state;

    CameraProgressListener(CameraSavedState state) {
        this.state = state;
    }

    @Override
    public void onProgressChanged(int progress) {
        state.setBusy(progress < 100);
    }
}
