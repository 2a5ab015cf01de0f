package com.path.base.activities.camera;

import com.path.base.util.ThreadUtil;
import com.path.common.util.Logger;
import com.path.util.ProgressListener;
import com.path.util.RotateImageJob;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a capture in the background: writes the camera bytes to the raw file (when given bytes),
 * then rotates the raw file into the rotated file. The result lands in the saved state on the main
 * thread. While transactions run, CameraSavedState.waitLock counts them and is notified when the
 * last one ends.
 */
class CameraTransaction extends RotateImageJob {
    private static final String RAW_FILE_NAME = "raw_camera_bytes.path";
    private static final String ROTATED_FILE_NAME = "raw_rotated_camera_bytes.path";

    private final CameraSavedState state;
    private final TransactionStep inputStep;
    private final ProgressListener progressListener;
    private byte[] inputBytes;

    CameraTransaction(CameraSavedState state, TransactionStep inputStep, ProgressListener progressListener,
                      byte[] inputBytes, int rotation) {
        super(null, state.fileInCache(RAW_FILE_NAME).toString(), rotation, state.fileInCache(ROTATED_FILE_NAME).toString());
        this.state = state;
        this.inputStep = inputStep;
        this.progressListener = progressListener;
        this.inputBytes = inputBytes;
        // Counted when built, so a waitFor that starts before the job runs still waits for it.
        CameraSavedState.waitLock.incrementAndGet();
    }

    /**
     * For a file already copied to the raw file: only rotates it.
     */
    CameraTransaction(CameraSavedState state, ProgressListener progressListener) {
        this(state, null, progressListener, null, 0);
    }

    @Override
    public void run() {
        try {
            progressListener.onProgressChanged(0);
            if (inputBytes != null) {
                String path = writeBytesToFile(inputBytes);
                inputBytes = null;
                if (inputStep != null) {
                    inputStep.onInputSaved(path);
                }
                if (StringUtils.isBlank(path)) {
                    notifyFailure();
                    return;
                }
            }
            super.run();
        } catch (Throwable t) {
            Logger.error(t, "could not save the captured photo");
            notifyFailure();
        } finally {
            synchronized (CameraSavedState.waitLock) {
                if (CameraSavedState.waitLock.decrementAndGet() == 0) {
                    CameraSavedState.waitLock.notifyAll();
                }
            }
        }
    }

    private String writeBytesToFile(byte[] bytes) {
        File file = new File(sourcePath);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.error(e, "could not write the camera bytes to %s", file);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    protected void onSuccess() {
        deliver(destPath);
    }

    @Override
    protected void notifyFailure() {
        deliver(null);
    }

    /**
     * A result that arrives after the state dropped both the raw bytes and the raw file is stale
     * and does not set the rotated file.
     */
    private void deliver(final String path) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state.rawBytes != null || state.rawCameraFile != null) {
                    state.rotatedFile = StringUtils.isNotBlank(path) ? new File(path) : null;
                }
                progressListener.onProgressChanged(100);
                if (state.callback != null) {
                    state.callback.onSaved(path);
                }
            }
        });
    }
}
