package com.path.camera;

class ZoomSliderAdapter implements SeekBarListener {
    final CameraGestureController view;

    ZoomSliderAdapter(CameraGestureController view) {
        this.view = view;
    }

    @Override
    public void reset() {

    }

    @Override
    public void release() {

    }

    @Override
    public String getLabel(int offset) {
        // Positive offsets get an explicit plus sign, so 3 shows as "+3"; zero and negatives show
        // as plain numbers, for example 0 and -2.
        return (offset > 0 ? "+" : "") + String.valueOf(offset);
    }

    @Override
    public int getMode() {
        return view.cameraController.getMinExposureCompensation();
    }

    @Override
    public int getSelection() {
        return view.cameraController.getMaxExposureCompensation();
    }

    @Override
    public void setSelection(int position) {
        // The slider position is passed straight through as the exposure compensation, bounded
        // by the controller's min and max offsets.
        view.zoomTo(position);
    }
}
