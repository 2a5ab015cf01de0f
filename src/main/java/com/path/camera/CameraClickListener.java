/*
 * Routes taps on the camera screen's buttons, the photo/video index picker, filter choices and
 * filter picker dismissal to CameraActivity, reading and changing its fields directly. Most
 * buttons act only in a matching activity.uiMode, so next, cancel and take do different things
 * while capturing, editing or recording. Settings changes and photo capture first take
 * activity.operationInProgress with compareAndSet, so a second action cannot start while the flag
 * is held. Photo editing and the sticker keyboard get helper callbacks that hold this listener and
 * reach the activity through its activity field.
 */
package com.path.camera;

import android.view.View;

import com.kakao.fotocell.corinne.core.FilterGraph;
import com.path.R;
import com.path.base.activities.StickerKeyboardDialogFragment;
import com.path.base.controllers.StickerController;
import com.path.server.path.model2.Sticker;

class CameraClickListener implements View.OnClickListener, FilterPickerListener, HorizontalPickerSelectListener {
    final CameraActivity activity;

    CameraClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        /* Ignore click for 1000 millis */
        if (System.currentTimeMillis() - activity.startMillis <= 1000L) {
            return;
        }

        AspectRatio aspectRatio;
        switch (view.getId()) {
            case R.id.switch_camera:
                activity.capturePhoto();
                break;
            case R.id.video_trim:
                if (activity.uiMode == CameraActivity.UiMode.VideoEditing) {
                    activity.setUiMode(CameraActivity.UiMode.VideoTrimming);
                }
                break;
            case R.id.video_cover_capture:
                if (activity.uiMode == CameraActivity.UiMode.VideoEditing) {
                    activity.setUiMode(CameraActivity.UiMode.VideoCoverCapturing);
                }
                break;
            case R.id.next:
                // PhotoEditing prepares the bitmap and VideoEditing exports the video; in any
                // other mode the tap does nothing.
                if (activity.uiMode == CameraActivity.UiMode.PhotoEditing) {
                    activity.prepareBitmap();
                } else {
                    if (activity.uiMode == CameraActivity.UiMode.VideoEditing) {
                        activity.exportVideo();
                    }
                }
                break;
            case R.id.cancel:
                if (activity.uiMode == CameraActivity.UiMode.PhotoEditing) {
                    // Both pickers slide away before going back, so neither stays over the mode
                    // that handleBack(true) returns to.
                    activity.hideWithSlide(activity.photoEffectPicker, activity.bottomControllers);
                    activity.hideWithSlide(activity.filterPicker, activity.bottomControllers);
                    activity.handleBack(true);

                } else {
                    activity.handleBack(false);
                }
                break;
            case R.id.flash_mode:

                // The flag is released right after the synchronous change; if another operation
                // holds it, the tap is dropped, not queued.
                if (activity.operationInProgress.compareAndSet(false, true)) {
                    activity.updateFlashIcon(activity.cameraSettings.cycleFlashMode());
                    activity.operationInProgress.set(false);
                }
                break;
            case R.id.filter:
            case R.id.photo_filters:
            case R.id.video_filters:
                if (activity.operationInProgress.compareAndSet(false, true)) {
                    activity.titleView.setText(R.string.camera_filters);
                    activity.showWithSlide(activity.filterPicker, activity.bottomControllers);
                    activity.operationInProgress.set(false);
                }
                break;
            case R.id.aspect_ratio:
                if (activity.operationInProgress.compareAndSet(false, true)) {
                    aspectRatio = activity.cameraSettings.getAspectRatio();
                    // Cycles 1x1 to 3x4 to 9x16 and back to 1x1; any other current ratio also goes
                    // to 1x1.
                    final AspectRatio newAspectRatio = aspectRatio == AspectRatio.R1x1 ? AspectRatio.R3x4 : aspectRatio == AspectRatio.R3x4 ? AspectRatio.R9x16 : AspectRatio.R1x1;
                    activity.setAspectRatio(newAspectRatio);

                    activity.operationInProgress.set(false);
                }
                break;
            case R.id.take:
                // Photo capture takes the flag and leaves it set here. Recording starts only while
                // the flag is clear, and stopping needs VideoRecording with the flag set, so the
                // one button both starts and stops a recording.
                if (activity.uiMode == CameraActivity.UiMode.PhotoCapturing && activity.operationInProgress.compareAndSet(false, true)) {

                    activity.cameraSettings.takePicture();
                } else {
                    if (activity.uiMode == CameraActivity.UiMode.VideoCapturing && !activity.operationInProgress.get()) {

                        activity.startVideoRecording();
                    } else {
                        /* Capturing video */
                        if (activity.uiMode == CameraActivity.UiMode.VideoRecording && activity.operationInProgress.get()) {
                            activity.stopVideoRecording();
                        }
                    }
                }
                break;
            case R.id.photo_edit:
                // A new PhotoEditCallback wraps this listener, so choosing an effect hides cancel
                // and next, clearing it shows them, and closing hides this picker.
                activity.photoEffectPicker.setup(activity.mediaSource, new PhotoEditCallback(this));
                activity.titleView.setText(R.string.camera_edit);
                activity.showWithSlide(activity.photoEffectPicker, activity.bottomControllers);
                break;
            case R.id.photo_stickers:
                StickerKeyboardDialogFragment.showFor(activity.photoStickerButton, sticker -> onStickerSelected(sticker), new StickerKeyboardCallback2(this));
                break;
        }
    }

    /**
     * The sticker is placed on the photo before the keyboard is dismissed; its use is then
     * recorded with a null second argument.
     */
    private void onStickerSelected(Sticker sticker) {
        activity.photoView.addSticker(sticker);
        StickerKeyboardDialogFragment.dismissIfShowing(activity.getSupportFragmentManager());
        StickerController.resetPreferences().recordStickerUse(sticker, null);
    }


    @Override
    public void onIndexSelected(int index) {
        // Index 0 selects photo capture; every other index selects video capture.
        activity.setUiMode(index == 0 ? CameraActivity.UiMode.PhotoCapturing : CameraActivity.UiMode.VideoCapturing);
    }

    @Override
    public void onFilterChosen(FilterGraph filterGraph) {
        // This is a reference comparison: the settings always store the graph, but the media
        // source is refiltered only when the object differs and a source exists.
        boolean isFilterChanged = activity.cameraSettings.getFilter() != filterGraph;
        activity.cameraSettings.setFilter(filterGraph);

        if (isFilterChanged && activity.mediaSource != null)
            activity.mediaSource.setFilter(filterGraph);
    }

    @Override
    public void onDismiss() {
        // Undoes the filter button branch: clears the title it set and slides the picker out.
        activity.titleView.setText("");
        activity.hideWithSlide(activity.filterPicker, activity.bottomControllers);
    }
}
