package com.path.camera.recorder;

/**
 * Told about the encoders of an Mp4Recorder: each encoder once it is prepared and once it is
 * released, and the recording as a whole once the file is complete (onRecordingStopped). The
 * muxer's start is told to no one: the camera's onRecordingStarted ends the clip under way.
 */
public interface RecorderListener {
    void onEncoderAttached(MediaEncoder encoder);

    void onEncoderDetached(MediaEncoder encoder);

    void onRecordingStarted();

    void onRecordingStopped();
}
