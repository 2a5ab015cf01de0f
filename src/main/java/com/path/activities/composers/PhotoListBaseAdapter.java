/*
 * Base recycler adapter with stable ids that handles drag moves. A move reorders the moment's
 * multiPhotoFiles and the shared EditablePhoto list in step, so both keep the on-screen order.
 * Dismissal does nothing.
 */
package com.path.activities.composers;

import android.support.v7.widget.RecyclerView;

import com.path.camera.EditablePhoto;
import com.path.views.ItemTouchHelperAdapter;

import java.util.ArrayList;
import java.util.Collections;

abstract class PhotoListBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
  final ShareMomentActivity activity;

  public PhotoListBaseAdapter(ShareMomentActivity activity) {
    this.activity = activity;
    setHasStableIds(true);
  }

  @Override
  public void onItemMove(int fromPosition, int toPosition) {
    // Adapter position 0 is the add button, so photo indexes are shifted by one.
    fromPosition--; toPosition--;
    // After the shift, the add slot becomes -1, so any move to or from it is ignored.
    if (fromPosition < 0 || toPosition < 0) {
      return;
    }
    ArrayList<EditablePhoto> editablePhotos = ShareMomentState.getPhotos();
    // Adjacent swaps shift every photo between the two indexes by one. Moving 0 to 2 swaps 0-1 and
    // then 1-2, so A,B,C becomes B,C,A.
    if (fromPosition < toPosition) {
      for (int i = fromPosition; i < toPosition; i++) {
        Collections.swap(activity.composer.getMomentData2().multiPhotoFiles, i, i+1);
        Collections.swap(editablePhotos, i, i+1);
      }
    } else {
      for (int i = fromPosition; i > toPosition; i--) {
        Collections.swap(activity.composer.getMomentData2().multiPhotoFiles, i, i-1);
        Collections.swap(editablePhotos, i, i-1);
      }
    }
    // The pre-increments turn the photo indexes back into adapter positions before the adapter is
    // notified.
    notifyItemMoved(++fromPosition, ++toPosition);
  }

  @Override
  public void onItemDismiss(int position) {
  }
}
