/*
 * Wires the views of a CameraActivity layout into the activity's fields and later clears them. The
 * constructor looks each view up by resource id under the given root and stores it, casting it
 * where a specific class is named. unbind then nulls every one of those fields and drops the
 * activity reference, and it may run only once per binding.
 */
package com.path.camera;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class CameraActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the views; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private CameraActivity target;

  /**
   * source is the view the ids are searched under; every lookup here is required, so a layout
   * lacking any of these ids makes construction fail instead of leaving a field null.
   */
  public CameraActivity_ViewBinding(CameraActivity target, View source) {
    this.target = target;

    // The quoted description names the target field for the lookup's error message, and the class
    // argument is the type the found view is cast to, so a view of another type at this id also
    // fails here.
    target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", com.path.camera.AutoFitTextureView.class);
    target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", android.widget.RelativeLayout.class);
    target.takeButton = Utils.findRequiredViewAsType(source, R.id.take, "field 'takeButton'", android.widget.ImageButton.class);
    target.aspectRatioButton = Utils.findRequiredViewAsType(source, R.id.aspect_ratio, "field 'aspectRatioButton'", android.widget.ImageButton.class);
    // Custom views of this package are bound at their exact class, so the layout must declare
    // these ids with those classes.
    target.filterPicker = Utils.findRequiredViewAsType(source, R.id.filter_picker, "field 'filterPicker'", com.path.camera.FilterPicker.class);
    target.filterButton = Utils.findRequiredViewAsType(source, R.id.filter, "field 'filterButton'", android.widget.ImageButton.class);
    target.previewContainer = Utils.findRequiredViewAsType(source, R.id.preview_container, "field 'previewContainer'", android.widget.RelativeLayout.class);
    target.cameraPicker = Utils.findRequiredViewAsType(source, R.id.camera_picker, "field 'cameraPicker'", com.path.camera.HorizontalPicker.class);
    target.photoView = Utils.findRequiredViewAsType(source, R.id.photo_view, "field 'photoView'", com.path.camera.PhotoView.class);
    target.flashModeButton = Utils.findRequiredViewAsType(source, R.id.flash_mode, "field 'flashModeButton'", android.widget.ImageButton.class);
    target.switchCameraButton = Utils.findRequiredViewAsType(source, R.id.switch_camera, "field 'switchCameraButton'", android.widget.ImageButton.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelButton'", android.widget.ImageButton.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.next, "field 'nextButton'", android.widget.TextView.class);
    // These fields are bound as plain View with no cast, so any view type at these ids is
    // accepted.
    target.topControllers = Utils.findRequiredView(source, R.id.top_controllers, "field 'topControllers'");
    target.bottomControllers = Utils.findRequiredView(source, R.id.bottom_controllers, "field 'bottomControllers'");
    target.captureControllers = Utils.findRequiredView(source, R.id.capture_controllers, "field 'captureControllers'");
    target.photoControllers = Utils.findRequiredView(source, R.id.photo_controllers, "field 'photoControllers'");
    target.photoFilterButton = Utils.findRequiredView(source, R.id.photo_filters, "field 'photoFilterButton'");
    target.photoStickerButton = Utils.findRequiredView(source, R.id.photo_stickers, "field 'photoStickerButton'");
    target.photoEditButton = Utils.findRequiredView(source, R.id.photo_edit, "field 'photoEditButton'");
    target.photoContainer = Utils.findRequiredView(source, R.id.photo_container, "field 'photoContainer'");
    target.photoEffectPicker = Utils.findRequiredViewAsType(source, R.id.photo_effect_picker, "field 'photoEffectPicker'", com.path.camera.PhotoEffectPicker.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", android.widget.TextView.class);
    target.cropView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'cropView'", com.path.camera.CropView.class);
    target.cropControllers = Utils.findRequiredViewAsType(source, R.id.crop_controllers, "field 'cropControllers'", com.path.camera.CropControllers.class);
    // Bound as ViewGroup, so any container type is accepted at this id.
    target.videoControllers = Utils.findRequiredViewAsType(source, R.id.video_controllers, "field 'videoControllers'", android.view.ViewGroup.class);
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'videoContainer'", android.widget.FrameLayout.class);
    target.videoTrimButton = Utils.findRequiredView(source, R.id.video_trim, "field 'videoTrimButton'");
    target.videoCoverCaptureButton = Utils.findRequiredView(source, R.id.video_cover_capture, "field 'videoCoverCaptureButton'");
    target.videoFiltersButton = Utils.findRequiredView(source, R.id.video_filters, "field 'videoFiltersButton'");
    target.videoRecordingIndicator = Utils.findRequiredView(source, R.id.video_recording_indicator, "field 'videoRecordingIndicator'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", android.widget.ProgressBar.class);
  }

  @Override
  public void unbind() {
    CameraActivity target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // activity, while the clearing goes through the local copy.
    this.target = null;

    // Every field set in the constructor is reset here; a field added to one list must be added to
    // the other, or the activity keeps that view after unbind.
    target.preview = null;
    target.rootContainer = null;
    target.takeButton = null;
    target.aspectRatioButton = null;
    target.filterPicker = null;
    target.filterButton = null;
    target.previewContainer = null;
    target.cameraPicker = null;
    target.photoView = null;
    target.flashModeButton = null;
    target.switchCameraButton = null;
    target.cancelButton = null;
    target.nextButton = null;
    target.topControllers = null;
    target.bottomControllers = null;
    target.captureControllers = null;
    target.photoControllers = null;
    target.photoFilterButton = null;
    target.photoStickerButton = null;
    target.photoEditButton = null;
    target.photoContainer = null;
    target.photoEffectPicker = null;
    target.titleView = null;
    target.cropView = null;
    target.cropControllers = null;
    target.videoControllers = null;
    target.videoContainer = null;
    target.videoTrimButton = null;
    target.videoCoverCaptureButton = null;
    target.videoFiltersButton = null;
    target.videoRecordingIndicator = null;
    target.progressBar = null;
  }
}
