/*
 * Wraps a native encoder behind the PathEncoder methods. The constructor creates a ".tmp" file
 * beside the requested output path and passes its descriptor and the frame size to nativeSetup.
 * After that, start, pause, addVideoFrame and stop forward to native calls, and each checks the
 * ready flag first. stop moves the temporary file to the output path if recording ever started,
 * then deletes what is left and releases native and stream resources. Audio frames are ignored.
 */
package com.path.video.encoder;

import android.os.Build;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;

public class PathNativeEncoder implements PathEncoder {

    private int mNativeContext;
    private boolean hasStarted = false;
    private boolean isRecording = false;
    private boolean isStopped = false;
    /**
     * True only after the constructor's setup finished without an exception; release clears it. It
     * guards every native call except nativeRelease.
     */
    private boolean ready = false;

    private int width;
    private int height;
    private String originalOutputPath;
    private String tmpOutputPath;
    private FileOutputStream fos;

    static {
        // Chooses one of three native builds by API level: KitKat and later, Jelly Bean up to
        // KitKat, otherwise the ICS build. A missing library fails class initialization.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            System.loadLibrary("pathenc_kitkat");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            System.loadLibrary("pathenc_jelly17");
        } else {
            System.loadLibrary("pathenc_ics");
        }
    }

    public PathNativeEncoder(String outputPath, int encWidth, int encHeight) {
        originalOutputPath = outputPath;
        // Frames are written to a sibling ".tmp" file, so the output path only gets data when stop
        // renames the file there.
        tmpOutputPath = outputPath + ".tmp";
        try {
            File outTmp = new File(tmpOutputPath);
            outTmp.createNewFile();
            fos = new FileOutputStream(tmpOutputPath);
            width = encWidth;
            height = encHeight;
            nativeSetup(fos.getFD(), width, height);
            isRecording = false;
            isStopped = false;
            hasStarted = false;
            ready = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getOutputPath() {
        return originalOutputPath;
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Returns true whatever happened, because no encoding outcome is tracked.
     */
    public boolean didFinishCorrectly() {
        return true;
    }

    public boolean hasStarted() {
        return hasStarted;
    }

    public void start() {
        if (ready) {
            nativeStart();
            isRecording = true;
            hasStarted = true;
            isStopped = false;
        }
    }

    public void pause() {
        if (ready) {
            nativePause();
            isRecording = false;
        }
    }

    public void stop() {
        if (ready) {
            nativeStop();
            isStopped = true;
            // The rename happens only if start was called. The delete then removes the temporary
            // file when nothing was recorded or the rename left it in place. release runs last and
            // clears ready, so a second stop does nothing.
            File outTmp = new File(tmpOutputPath);
            if (hasStarted) {
                isRecording = false;
                File out = new File(originalOutputPath);
                outTmp.renameTo(out);
            }
            outTmp.delete();
            release();
        }
    }

    public void addVideoFrame(byte[] frameBytes, long timeNs) {
        if (ready) {
            // Only isStopped blocks frames here, so frames sent while paused still reach native
            // code; timeNs is not forwarded.
            if (!isStopped) {
                nativeAddFrame(frameBytes, frameBytes.length);
            }
        }
    }

    public void addAudioFrame(byte[] audioBytes, long videoTimeNs) {

    }

    /**
     * Not guarded by ready, so it can run more than once. The stream is closed and nulled only the
     * first time, and close errors are ignored.
     */
    public void release() {
        nativeRelease();
        if (fos != null) {
            try {
                fos.close();
                fos = null;
            } catch (IOException e) {
            }
        }
        ready = false;
    }

    private native void nativeSetup(FileDescriptor drain, int width, int height);

    private native void nativeStart();

    private native void nativePause();

    private native void nativeStop();

    private native void nativeAddFrame(byte[] frame, int size);

    private native void nativeRelease();

}
