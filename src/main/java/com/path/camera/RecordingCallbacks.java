/*
 * Keeps the recording screen in step with the progress control, so every tick, seek and reset
 * shows the new time. A seek also removes the newest recorded clip and deletes its temp file. A
 * reset stops any running recorder.
 */
package com.path.camera;

import com.path.base.util.ManagedTempFileUtil;
import com.path.base.util.ManagedTempFileUtil.ManagedTempFile;

class RecordingCallbacks implements ProgressListener {
    final CoverStoryCameraActivity activity;

    RecordingCallbacks(CoverStoryCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTick(long current) {
        updateTimeText(current);
    }

    @Override
    public void onSeek(long current) {
        updateTimeText(current);

        // Stepping back frees recording time, so the record/stop button follows whether any is
        // left again.
        activity.recordAndStopButton.setEnabled(activity.recordingProgress.hasTimeLeft());

        synchronized (activity.clips) {
            if (activity.clips.size() > 0) {
                // Exactly one clip, the last, is dropped per seek. Entries that are not
                // ManagedTempFile are removed without deleting a file or updating the controls.
                Object lastClip = activity.clips.remove(activity.clips.size() - 1);
                if (lastClip instanceof ManagedTempFile) {
                    ManagedTempFileUtil.getInstance().deleteFile((ManagedTempFile) lastClip);

                    activity.updateControls(activity.clips.size() > 0);
                }
            }
        }
    }

    @Override
    public void onReset(long current) {
        updateTimeText(current);
        // Clearing the field lets later null checks see that no recorder is active.
        if (activity.recorder != null) {
            activity.recorder.stop();
            activity.recorder = null;
        }
    }

    private void updateTimeText(long current) {
        activity.recordingTimeView.setText(activity.formatTime(current));
    }
}
