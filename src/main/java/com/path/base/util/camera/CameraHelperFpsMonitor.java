/*
 * Samples the preview renderer's frame rate every 5 seconds on the main handler and adjusts the
 * per-camera fps hint kept by the helper. From the fourth bad sample counted since the last reset,
 * each bad one lowers the hint's maximum to the measured rate, and likewise good samples raise its
 * minimum; a sample in the middle band resets both counts. Each run reschedules only while it is
 * still the helper's fpsMonitor, and stopPreview removes pending runs.
 */
package com.path.base.util.camera;

import com.path.base.activities.camera.CameraFpsHint;
import com.path.base.activities.camera.PreviewDimensions;
import com.path.base.util.ThreadUtil;
import com.path.base.util.camera.gl.CameraPreviewGLThread;
import com.path.base.util.camera.gl.renderer.PathCameraRenderer;
import com.path.common.util.Ln;

class CameraHelperFpsMonitor implements Runnable {
    final CameraHelper helper;
    /**
     * Counts of bad and good samples; only a middle-band sample resets both, so interleaved bad
     * and good samples keep adding to each.
     */
    int hitCount = 0;
    int missCount = 0;

    CameraHelperFpsMonitor(CameraHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        try {
            PreviewDimensions previewDimensions = CameraHelper.savedState.getPreviewDimensions();
            // A replaced or cleared fpsMonitor ends the chain, since nothing below reschedules
            // then.
            if (this.helper.fpsMonitor == this) {
                // Without preview dimensions yet, it waits and tries again in 5 seconds.
                if (previewDimensions == null) {
                    if (this.helper.fpsMonitor == this) {
                        ThreadUtil.getMainHandler().postDelayed(this, 5000);
                    }
                } else {
                    CameraPreviewView cameraPreviewView = this.helper.previewView.get();
                    // A cleared view reference throws here, and the catch below keeps the monitor
                    // running.
                    if (cameraPreviewView.isRendererEnabled()) {
                        PathCameraRenderer pathCameraRenderer = (PathCameraRenderer) cameraPreviewView.getRenderer();
                        // Only the default filter is measured; a missing or other renderer skips
                        // the sample.
                        if (pathCameraRenderer == null || !pathCameraRenderer.isDefaultFilter()) {
                            if (this.helper.fpsMonitor == this) {
                                ThreadUtil.getMainHandler().postDelayed(this, 5000);
                            }
                        } else {
                            CameraPreviewGLThread.FpsStats rendererFpsStats = cameraPreviewView.getRendererFpsStats();
                            Ln.d("frame stats: fps:%s, dropFps:%s", Integer.valueOf(rendererFpsStats.fps), Integer.valueOf(rendererFpsStats.drops));
                            // Bad band: below 13 fps with more than 3 drops.
                            if (rendererFpsStats.fps < 13 && rendererFpsStats.drops > 3) {
                                // fps are bad: lower the max fps hint for this camera
                                int count = this.hitCount;
                                this.hitCount = count + 1;
                                // count is the value before incrementing, so the first three bad
                                // samples only count; from the fourth, for example at 10 fps with
                                // a higher hint maximum, maxFps becomes 10, minFps 0, and the hint
                                // is persisted.
                                if (count > 2) {
                                    CameraFpsHint fpsHint = this.helper.getFpsHint(CameraHelper.savedState.getCameraInfo().facing);
                                    int fps = rendererFpsStats.fps;
                                    if (fps < fpsHint.getMaxFps()) {
                                        fpsHint.setMaxFps(fps);
                                        fpsHint.setMinFps(0);
                                        this.helper.saveFpsHint(fpsHint, true);
                                    }
                                }
                                if (this.helper.fpsMonitor == this) {
                                    ThreadUtil.getMainHandler().postDelayed(this, 5000);
                                }
                            } else if (rendererFpsStats.fps <= 18 || rendererFpsStats.drops >= 3) {
                                this.hitCount = 0;
                                this.missCount = 0;
                                if (this.helper.fpsMonitor == this) {
                                    ThreadUtil.getMainHandler().postDelayed(this, 5000);
                                }
                            } else {
                                // fps are good: raise the min fps hint for this camera
                                int count = this.missCount;
                                this.missCount = count + 1;
                                // Good band is above 18 fps with fewer than 3 drops; from the
                                // fourth such sample, for example 25 fps against a hint minimum of
                                // 20, minFps becomes 25 and the maximum is lifted to
                                // Integer.MAX_VALUE.
                                if (count > 2) {
                                    CameraFpsHint fpsHint2 = this.helper.getFpsHint(CameraHelper.savedState.getCameraInfo().facing);
                                    int fps2 = rendererFpsStats.fps;
                                    if (fps2 >= fpsHint2.getMinFps()) {
                                        fpsHint2.setMinFps(fps2);
                                        fpsHint2.setMaxFps(Integer.MAX_VALUE);
                                        this.helper.saveFpsHint(fpsHint2, true);
                                    }
                                }
                                if (this.helper.fpsMonitor == this) {
                                    ThreadUtil.getMainHandler().postDelayed(this, 5000);
                                }
                            }
                        }
                    } else if (this.helper.fpsMonitor == this) {
                        ThreadUtil.getMainHandler().postDelayed(this, 5000);
                    }
                }
            }
        } catch (Throwable ex) {
            // Any failure, such as missing camera info, is swallowed and retried in 5 seconds.
            if (this.helper.fpsMonitor == this) {
                ThreadUtil.getMainHandler().postDelayed(this, 5000);
            }
        }
    }
}
