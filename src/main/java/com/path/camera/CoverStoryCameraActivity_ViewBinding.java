/*
 * Binds the camera activity's view fields to views found by id inside a source view, and later
 * clears them. The constructor looks up each required view once and stores it directly into the
 * activity's package-visible fields. unbind sets those same fields back to null and drops the held
 * activity reference. The constructor must run before unbind, and unbind works only once, because
 * a second call finds the reference already null and throws.
 */
package com.path.camera;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;
import com.path.base.views.widget.BasicButton;
import com.path.camera.recorder.CameraGLView;

/**
 * Implements the ButterKnife Unbinder contract, so whoever created the binding decides when unbind
 * is called.
 */
public class CoverStoryCameraActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind and null afterwards; unbind relies on this null to
   * detect a repeated call.
   */
  private CoverStoryCameraActivity target;

  public CoverStoryCameraActivity_ViewBinding(CoverStoryCameraActivity target, View source) {
    this.target = target;

    // Each required lookup throws, with a message naming the quoted field, if the id is absent
    // from source. Typed lookups also throw if the view is not of the given class. A failure stops
    // construction partway, and fields assigned before it stay set.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootView'", ViewGroup.class);
    target.cameraGLView = Utils.findRequiredViewAsType(source, R.id.preview, "field 'cameraGLView'", CameraGLView.class);
    target.previewContainer = Utils.findRequiredViewAsType(source, R.id.preview_container, "field 'previewContainer'", RelativeLayout.class);
    // Untyped lookups store a plain View, so these fields are only used through View methods.
    target.switchCameraButton = Utils.findRequiredView(source, R.id.switch_camera, "field 'switchCameraButton'");
    target.recordAndStopButton = Utils.findRequiredViewAsType(source, R.id.recording_shoot, "field 'recordAndStopButton'", RecordAndStopButton.class);
    // This is the CoverStoryProgressBar in this package, which draws the lengths of recorded
    // clips.
    target.recordingProgress = Utils.findRequiredViewAsType(source, R.id.recording_progress, "field 'recordingProgress'", CoverStoryProgressBar.class);
    target.recordingTimeView = Utils.findRequiredViewAsType(source, R.id.recording_time, "field 'recordingTimeView'", TextView.class);
    target.recordingDeleteClipButton = Utils.findRequiredViewAsType(source, R.id.recording_delete_clip, "field 'recordingDeleteClipButton'", ImageView.class);
    target.recordingPlayClipsButton = Utils.findRequiredViewAsType(source, R.id.recording_play_clips, "field 'recordingPlayClipsButton'", ImageView.class);
    target.recordingIndicator = Utils.findRequiredViewAsType(source, R.id.recording_indicator, "field 'recordingIndicator'", ImageView.class);
    target.recordingBackButton = Utils.findRequiredView(source, R.id.recording_back, "field 'recordingBackButton'");
    target.recordingNextButton = Utils.findRequiredViewAsType(source, R.id.recording_next, "field 'recordingNextButton'", BasicButton.class);
    target.recordingGalleryButton = Utils.findRequiredViewAsType(source, R.id.recording_gallery, "field 'recordingGalleryButton'", TextView.class);
    // The recording and editing containers are bound like every other field, as plain Views.
    target.recordingContainer = Utils.findRequiredView(source, R.id.recording_container, "field 'recordingContainer'");
    target.editingContainer = Utils.findRequiredView(source, R.id.editing_container, "field 'editingContainer'");
    target.editingBackButton = Utils.findRequiredView(source, R.id.editing_back, "field 'editingBackButton'");
    target.editingPlayTimeView = Utils.findRequiredViewAsType(source, R.id.editing_play_time, "field 'editingPlayTimeView'", TextView.class);
    target.editingTextContainer = Utils.findRequiredView(source, R.id.editing_text_container, "field 'editingTextContainer'");
    target.editingEditText = Utils.findRequiredViewAsType(source, R.id.editing_text, "field 'editingEditText'", EditText.class);
    target.editingTextColorPicker = Utils.findRequiredViewAsType(source, R.id.editing_text_color_picker, "field 'editingTextColorPicker'", TextColorPicker.class);
    target.editingTextAlignButton = Utils.findRequiredViewAsType(source, R.id.editing_text_align, "field 'editingTextAlignButton'", ImageView.class);
    target.editingTextDeleteButton = Utils.findRequiredView(source, R.id.editing_text_delete, "field 'editingTextDeleteButton'");
    target.editingTextDoneButton = Utils.findRequiredView(source, R.id.editing_text_done, "field 'editingTextDoneButton'");
    // Uses the support-library RecyclerView class, so the layout must use that same class for the
    // cast to succeed.
    target.editingMusicClipsView = Utils.findRequiredViewAsType(source, R.id.editing_music_clips, "field 'editingMusicClipsView'", RecyclerView.class);
    target.editingSoundToggleButton = Utils.findRequiredView(source, R.id.editing_sound_toggle, "field 'editingSoundToggleButton'");
    target.editingPostButton = Utils.findRequiredView(source, R.id.editing_post, "field 'editingPostButton'");
    target.editingSetAsCoverButton = Utils.findRequiredViewAsType(source, R.id.editing_music_set_as_cover, "field 'editingSetAsCoverButton'", TextView.class);
    target.coachView = Utils.findRequiredView(source, R.id.coach, "field 'coachView'");
  }

  @Override
  public void unbind() {
    // Copies the reference to a local before nulling the field, so the fields below can still be
    // cleared through it.
    CoverStoryCameraActivity target = this.target;
    // A second call throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor assigned, in the same order, so the activity stops
    // holding the views after unbinding.
    target.rootView = null;
    target.cameraGLView = null;
    target.previewContainer = null;
    target.switchCameraButton = null;
    target.recordAndStopButton = null;
    target.recordingProgress = null;
    target.recordingTimeView = null;
    target.recordingDeleteClipButton = null;
    target.recordingPlayClipsButton = null;
    target.recordingIndicator = null;
    target.recordingBackButton = null;
    target.recordingNextButton = null;
    target.recordingGalleryButton = null;
    target.recordingContainer = null;
    target.editingContainer = null;
    target.editingBackButton = null;
    target.editingPlayTimeView = null;
    target.editingTextContainer = null;
    target.editingEditText = null;
    target.editingTextColorPicker = null;
    target.editingTextAlignButton = null;
    target.editingTextDeleteButton = null;
    target.editingTextDoneButton = null;
    target.editingMusicClipsView = null;
    target.editingSoundToggleButton = null;
    target.editingPostButton = null;
    target.editingSetAsCoverButton = null;
    target.coachView = null;
  }
}
