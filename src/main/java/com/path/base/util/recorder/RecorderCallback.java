/*
 * Callbacks AudioRecorder uses to report start, the finished file with its duration, or failure.
 */
package com.path.base.util.recorder;

import com.path.base.util.ManagedTempFileUtil.ManagedTempFile;

public interface RecorderCallback {
    void onRecordingStarted();

    void onRecordingStopped(ManagedTempFile file, long durationMillis);

    void onRecordingFailed();
}
