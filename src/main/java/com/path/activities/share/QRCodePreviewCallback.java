/*
 * Decodes QR codes from camera preview frames, one frame at a time and with at least 300 ms
 * between decodes. When a frame holds a link the users provider parses, it posts onQrCodeScanned
 * to run through ThreadUtil. Every frame's buffer is handed back to the camera so preview keeps
 * delivering frames.
 */
package com.path.activities.share;

import android.graphics.Rect;
import android.hardware.Camera;

import com.path.base.util.ThreadUtil;
import com.path.internaluri.InternalUri;
import com.path.internaluri.providers.users.UsersInternalUriProvider;
import com.path.util.QrCodeUtil;

import java.util.concurrent.atomic.AtomicBoolean;

class QRCodePreviewCallback implements Camera.PreviewCallback {
    final QRCodeCameraCallback callback;
    private final AtomicBoolean processing;
    private long lastFrameTime;

    QRCodePreviewCallback(QRCodeCameraCallback callback) {
        this.callback = callback;
        processing = new AtomicBoolean(false);
        lastFrameTime = 0;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Skips the frame if less than 300 ms has passed since the last decode ended or another
        // decode is running; getAndSet claims the slot atomically. For example, a decode that ends
        // at t=1000 allows the next one from t=1300.
        if (System.currentTimeMillis() - lastFrameTime < 300 || processing.getAndSet(true)) {
            camera.addCallbackBuffer(data);
            return;
        }

        try {
            Camera.Size size = camera.getParameters().getPreviewSize();

            if (callback.popover.scanRect == null) {
                // With no scan region set, the whole preview frame is scanned.
                callback.popover.scanRect = new Rect(0, 0, size.width, size.height);
            }

            String content = QrCodeUtil.decodeQrCode(data, size.width, size.height, callback.popover.scanRect);
            callback.popover.scannedUri = InternalUri.safeParse(content,
                    UsersInternalUriProvider.class);

            // Only a non-null parse result triggers the scanned callback.
            if (callback.popover.scannedUri != null) {
                ThreadUtil.post(() -> notifyQRCodeFound());
            }
        } catch (Throwable t) {
            // frames that cannot be decoded are skipped
        } finally {
            // The finally block returns the buffer, restarts the 300 ms window and releases the
            // slot, even when decoding throws.
            camera.addCallbackBuffer(data);
            lastFrameTime = System.currentTimeMillis();
            processing.set(false);
        }
    }

    private void notifyQRCodeFound() {
        callback.popover.onQrCodeScanned();
    }
}
