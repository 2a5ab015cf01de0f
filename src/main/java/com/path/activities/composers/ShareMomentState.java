/*
 * Keeps composer state at two levels. Each instance holds one screen's moment data and follows the
 * composer lifecycle. A static ComposerStateHolder, shared by all instances, keeps the photo list,
 * a copy of the moment data and the aspect ratio across screens. Instance moment data comes, in
 * order of preference, from saved state, a MomentData intent extra, a Moment intent extra, or a
 * fresh MomentData of the selected type. syncPhotos creates the shared state, and applyFilters,
 * setStateMomentData, removePhoto and setAspectRatio do nothing while it is absent.
 */
package com.path.activities.composers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.path.activities.ActivityMarker;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.composers.MomentComposer;
import com.path.base.activities.composers.MomentDataStub;
import com.path.base.activities.composers.MomentTypeStub;
import com.path.base.util.ActivityHelper;
import com.path.base.views.LocalMediaInfo;
import com.path.camera.AspectRatio;
import com.path.camera.EditablePhoto;
import com.path.model.PhotoAndFilter;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;

import java.util.ArrayList;
import java.util.ListIterator;

public class ShareMomentState implements MomentComposer {
  protected Activity activity;
  private MomentData momentData;
  /**
   * Static, so it outlives instances and activities until one of the clear methods sets it to
   * null. It stays null until syncPhotos first runs.
   */
  private static ComposerStateHolder state;

  @Override
  public void bindMoment(MomentDataStub stub) {
    setMomentData((MomentData)stub);
  }

  @Override
  public MomentData getMomentData() {
    return getMomentData2();
  }

  /**
   * getMomentData delegates here. The value is null until bindMoment, setMomentData,
   * onMomentTypeSelected or a 778 result sets it.
   */
  public MomentData getMomentData2() {
    return momentData;
  }

  public void setMomentData(MomentData momentData) {
    this.momentData = momentData;
  }

  @Override
  public void attach(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void detach() {
    activity = null;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // After detach there is no activity to update, so the result is dropped, including any moment
    // data it carries.
    if (activity == null) {
      return;
    }
    // Result code 778 replaces the moment data with the "data" extra, whatever the request code.
    if (resultCode == 778) {
      momentData = (MomentData) data.getSerializableExtra("data");
    } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
      activity.setResult(Activity.RESULT_OK);
      activity.finish();
    }
  }

  /**
   * Works with onMomentTypeSelected, which checks the same "momentData" key first.
   */
  public void saveState(Bundle savedInstanceState) {
    savedInstanceState.putSerializable("momentData", momentData);
  }

  @Override
  public void onMomentTypeSelected(MomentTypeStub momentTypeStub, Bundle savedInstanceState) {
    // Saved state wins only if it holds non-null data. Otherwise the intent extras are tried next.
    if (savedInstanceState != null) {
      MomentData restoredData = (MomentData)savedInstanceState.getSerializable("momentData");
      if (restoredData != null) {
        momentData = restoredData;
        return;
      }
    }

    // Without an attached activity no intent can be read, so both extras are skipped and fresh
    // data is built.
    MomentData boundData = activity == null ? null : ActivityHelper.getSerializableExtra(activity.getIntent(), MomentData.class);
    if (boundData != null) {
      momentData = boundData;
      return;
    }

    Moment moment = activity == null ? null : ActivityHelper.getSerializableExtra(activity.getIntent(), Moment.class);
    if (moment != null) {
      momentData = new MomentData(moment);
      return;
    }

    momentData = new MomentData();
    momentData.setMomentType(Moment.MomentType.fromMomentTypeStub(momentTypeStub));
  }

  // The shared state is dropped unless the given activity is an ActivityMarker.
  public static void clearIfNotBound(BaseActivity activity) {
    if (!(activity instanceof ActivityMarker)) {
      state = null;
    }
  }

  public static void clearState() {
    state = null;
  }

  /**
   * True only when the shared state exists and holds a non-empty photo list.
   */
  public static boolean hasPhotos() {
    return state != null && state.photos != null && !state.photos.isEmpty();
  }

  public static ArrayList<EditablePhoto> getPhotos() {
    return state == null ? null : state.photos;
  }

  /**
   * Photos are matched with EditablePhoto.equals through indexOf. A re-sync keeps the order of
   * photosToShare, carries over the temp file, filter, edit state and overlay of photos already
   * held, and drops photos that are no longer listed.
   */
  public static void syncPhotos(ArrayList<LocalMediaInfo> photosToShare) {
    if (state == null) {
      // The first sync builds the list with no edits on any photo.
      state = new ComposerStateHolder();
      state.photos = new ArrayList<>();
      for (LocalMediaInfo localMediaInfo : photosToShare) {
        state.photos.add(new EditablePhoto(localMediaInfo));
      }
    } else {
      ArrayList<EditablePhoto> syncedPhotos = new ArrayList<>();
      for (LocalMediaInfo localMediaInfo : photosToShare) {
        EditablePhoto editablePhoto = new EditablePhoto(localMediaInfo);
        int position = state.photos.indexOf(editablePhoto);
        if (position >= 0) {
          EditablePhoto existingPhoto = state.photos.get(position);
          editablePhoto.tempFile = existingPhoto.tempFile;
          editablePhoto.filter = existingPhoto.filter;
          editablePhoto.editState = existingPhoto.editState;
          editablePhoto.overlay = existingPhoto.overlay;
        }

        syncedPhotos.add(editablePhoto);
      }

      state.photos = syncedPhotos;
    }
  }

  /**
   * Returns false only when no shared state exists. Edits are copied into each held photo that
   * equals one in filters. Then, if shared moment data exists, multiPhotoFiles is replaced by a
   * list built from every held photo's media id, temp file path and filter name, so every held
   * photo needs a temp file and a filter at this point.
   */
  public static boolean applyFilters(ArrayList<EditablePhoto> filters) {
    if (state == null) {
      return false;
    }

    for (EditablePhoto editablePhoto : state.photos) {
      int position = filters.indexOf(editablePhoto);
      if (position >= 0) {
        EditablePhoto editedPhoto = filters.get(position);
        editablePhoto.tempFile = editedPhoto.tempFile;
        editablePhoto.filter = editedPhoto.filter;
        editablePhoto.editState = editedPhoto.editState;
        editablePhoto.overlay = editedPhoto.overlay;
      }
    }

    if (state.momentData != null) {
      state.momentData.multiPhotoFiles = new ArrayList<>();
      for (EditablePhoto eachPhoto : state.photos) {
        PhotoAndFilter photoAndFilter = new PhotoAndFilter(eachPhoto.mediaInfo.getId(),
            eachPhoto.tempFile.getFile().getAbsolutePath(), eachPhoto.filter.getName());
        state.momentData.multiPhotoFiles.add(photoAndFilter);
      }
    }
    return true;
  }

  /**
   * Returns whether a shared state existed to hold the data.
   */
  public static boolean setStateMomentData(MomentData momentData) {
    if (state == null) {
      return false;
    }
    state.momentData = momentData;
    return true;
  }

  public static MomentData getStateMomentData() {
    return state == null ? null : state.momentData;
  }

  /**
   * Removes only the first held photo whose media id matches photo.id; if none matches, nothing
   * changes.
   */
  public static void removePhoto(PhotoAndFilter photo) {
    if (state == null || state.photos == null) {
      return;
    }
    ListIterator<EditablePhoto> it = state.photos.listIterator();
    while (it.hasNext()) {
      EditablePhoto list = it.next();
      if (list.mediaInfo.getId() == photo.id) {
        it.remove();
        return;
      }
    }
  }

  public static AspectRatio getAspectRatio() {
    // Falls back to R1x1, the holder's default, when no shared state exists.
    return state == null ? AspectRatio.R1x1 : state.aspectRatio;
  }

  public static void setAspectRatio(AspectRatio aspectRatio) {
    // This does not create a shared state, so a ratio set before syncPhotos is not kept.
    if (state != null) {
      state.aspectRatio = aspectRatio;
    }
  }
}
