/*
 * Handler on the camera thread's looper that turns open, focus and close requests from other
 * threads into calls on CameraThread. A close releases the camera, wakes any caller blocked in
 * shutdown(), then quits the looper, which ends the thread.
 */
package com.path.camera.recorder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/*
 internal class for CameraThread
 */
final class CameraHandler extends Handler {

    private static final int MSG_OPEN_CAMERA = 1;
    private static final int MSG_CLOSE_CAMERA = 2;
    private static final int MSG_TRY_FOCUS = 3;

    private CameraThread owner;

    public CameraHandler(final CameraThread owner) {
        this.owner = owner;
    }

    public void requestOpenCamera(int cameraId,final int width, final int height) {
        sendMessage(obtainMessage(MSG_OPEN_CAMERA, width, height, cameraId));
    }

    /**
     * With releaseCamera true and the thread running, the caller waits on this handler until the
     * close message has released the camera.
     */
    public void shutdown(final boolean releaseCamera) {
        synchronized (this) {
            sendEmptyMessage(MSG_CLOSE_CAMERA);
            if (releaseCamera && owner.ready) {
                try {
                    wait();
                } catch (final InterruptedException e) {
                }
            }
        }
    }

    void requestFocus(int x, int y) {
        // Drops any pending focus request, so only the latest tap is handled.
        removeMessages(MSG_TRY_FOCUS);
        sendMessage(obtainMessage(MSG_TRY_FOCUS, x, y));
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case MSG_OPEN_CAMERA:
                // The camera id travels in obj and the requested size in arg1 and arg2.
                owner.openCamera(msg.obj, msg.arg1, msg.arg2);
                break;
            case MSG_TRY_FOCUS:
                owner.focusAt(msg.arg1, msg.arg2);
                break;
            case MSG_CLOSE_CAMERA:
                owner.releaseCamera();
                synchronized (this) {
                    notifyAll();
                }
                Looper.myLooper().quit();
                owner = null;
                break;
            default:
                throw new RuntimeException("unknown message:what=" + msg.what);
        }
    }
}
