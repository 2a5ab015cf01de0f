/*
 * Callbacks for crop resets, aspect-ratio changes, and the start and end of cropping.
 */
package com.path.camera;

public interface CropListener {
    void onCropReset();
    void onAspectRatioChanged(AspectRatio previousRatio, AspectRatio newRatio);

    void onCropStarted();
    boolean isInteracting();
    void onCropFinished();
}
