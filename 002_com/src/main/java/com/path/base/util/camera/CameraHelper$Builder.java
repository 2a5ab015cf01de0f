package com.path.base.util.camera;

import android.os.Bundle;

import java.lang.ref.WeakReference;

public class CameraHelper$Builder {
    /**
     * Compared against camera facing values when the camera opens.
     */
    int cameraId = 0;
    CameraHelper$OnAutofocusEvent autofocusEvents;
    CameraHelper$AutofocusStrategy autofocusStrategy;
    CameraHelper$OnCameraEventListener eventListener;
    String[] focusModes;
    int focusHeight;
    boolean focusEnabled = true;
    int focusWidth;
    CameraHelper$PictureSizeChooser pictureSizeChooser;
    CameraHelper$PreviewSizeChooser previewSizeChooser;
    WeakReference<CameraPreviewView> previewView;
    /**
     * Milliseconds between a focus result and onFocusAreaReset.
     */
    long resetFocusDelay = 1200L;
    Bundle savedInstanceState;
    CameraPreviewView$OnTouchEventListener touchListener;
    boolean touchFocusEnabled = false;
    boolean recordingHint = false;

    CameraHelper$Builder() {
    }

    public CameraHelper$Builder setPreviewView(CameraPreviewView previewView) {
        this.previewView = new WeakReference<>(previewView);
        return this;
    }

    public CameraHelper$Builder setCameraId(int cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public CameraHelper$Builder setCameraEventListener(CameraHelper$OnCameraEventListener eventListener) {
        this.eventListener = eventListener;
        return this;
    }

    public CameraHelper$Builder setPreviewSizeChooser(CameraHelper$PreviewSizeChooser previewSizeChooser) {
        this.previewSizeChooser = previewSizeChooser;
        return this;
    }

    public CameraHelper$Builder setPictureSizeChooser(CameraHelper$PictureSizeChooser pictureSizeChooser) {
        this.pictureSizeChooser = pictureSizeChooser;
        return this;
    }

    public CameraHelper$Builder setAutofocusEvents(CameraHelper$OnAutofocusEvent autofocusEvents) {
        this.autofocusEvents = autofocusEvents;
        return this;
    }

    /**
     * Order is priority: the first mode the camera supports wins.
     */
    public CameraHelper$Builder setFocusModes(String... modes) {
        this.focusModes = modes;
        return this;
    }

    public CameraHelper$Builder setFocusEnabled(boolean focusEnabled) {
        this.focusEnabled = focusEnabled;
        return this;
    }

    /**
     * Width and height of the tap focus rectangle in view pixels; metering uses 1.25 times this.
     */
    public CameraHelper$Builder setTouchFocus(boolean touchFocus, int focusWidth, int focusHeight) {
        this.touchFocusEnabled = touchFocus;
        this.focusWidth = focusWidth;
        this.focusHeight = focusHeight;
        return this;
    }

    public CameraHelper$Builder setRecordingHint(boolean recordingHint) {
        this.recordingHint = recordingHint;
        return this;
    }

    /**
     * Each build releases the camera of any previous instance and replaces it.
     */
    public CameraHelper build() {
        if (this.previewView != null) {
            return new CameraHelper(this);
        }
        throw new IllegalStateException("CameraPreviewView must be set!");
    }
}
