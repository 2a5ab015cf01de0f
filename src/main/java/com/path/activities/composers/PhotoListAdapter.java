/*
 * Recycler adapter for the share screen's photo list. Position 0 is an add button, and positions 1
 * onward map to the moment's multiPhotoFiles shifted by one. Add and edit first store the current
 * moment data in ShareMomentState, then open the image picker or the camera/editor; after editing,
 * the share activity is brought back. Delete asks for confirmation, removes the photo from both
 * the shared state and the moment, and refreshes the preview. The add button hides once the photo
 * count reaches addButtonLimit.
 */
package com.path.activities.composers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.path.R;
import com.path.base.activities.ImagePickerActivity;
import com.path.base.util.CameraController;
import com.path.base.util.ImageRequestBuilder;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.model.PhotoAndFilter;
import com.path.util.NativeAdViewHolder;

class PhotoListAdapter extends PhotoListBaseAdapter {
  /**
   * The photo count at which the add button is hidden; the count is getItemCount minus the add
   * slot.
   */
  final int addButtonLimit;
  final ShareMomentActivity shareActivity;

  PhotoListAdapter(ShareMomentActivity activity, int addButtonLimit) {
    super(activity);
    this.shareActivity = activity;
    this.addButtonLimit = addButtonLimit;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
    // View type 1 is the add slot. Its button sits inside a FrameLayout with a known id, so
    // PhotoSpacingDecoration can find it and drop its spacing while the button is hidden.
    if (type == 1) {
      FrameLayout holderView = new FrameLayout(shareActivity.getContext2());
      holderView.setId(R.id.photo_add_button_parent);
      View addButton = LayoutInflater.from(shareActivity.getContext2()).inflate(R.layout.multi_photo_add_btn, holderView, false);
      addButton.setOnClickListener(this::onAddClicked);
      holderView.addView(addButton);
      return new NativeAdViewHolder(holderView);
    } else {
      ShareMomentActivity.PhotoItemHolder holder = new ShareMomentActivity.PhotoItemHolder(shareActivity,
          LayoutInflater.from(shareActivity.getContext2()).inflate(R.layout.multi_photo_item_view, parent, false));
      holder.deleteBtn.setOnClickListener(view -> onDeleteClicked(holder, view));
      holder.editBtn.setOnClickListener(view -> onEditClicked(holder, view));
      return holder;
    }
  }

  private void onAddClicked(View view) {
    // The moment data is stored in the shared state before leaving, so it can be read back
    // afterwards. If no shared state exists, setStateMomentData returns false and nothing is
    // stored.
    shareActivity.prepareMomentData();
    ShareMomentState.setStateMomentData(shareActivity.composer.getMomentData2());
    ImageRequestBuilder imageRequestBuilder = new ImageRequestBuilder(shareActivity, null, 0, 1,
        false).setAllowMemoryCache(true).setFlagThree(false).setFadeIn(true);
    shareActivity.startActivity(ImagePickerActivity.createPickerIntent(imageRequestBuilder));
  }

  private void onDeleteClicked(ShareMomentActivity.PhotoItemHolder holder, View view) {
    // Deleting is refused while only one photo remains, so this button never removes the last
    // photo.
    if (shareActivity.composer.getMomentData2().multiPhotoFiles.size() > 1) {
      // The index is taken when the button is pressed, not when the dialog is confirmed.
      // Subtracting one skips the add slot.
      final int position = holder.getAdapterPosition() - 1;
      new AlertDialog.Builder(view.getContext())
          .setMessage(R.string.multi_photo_delete_confirm)
          .setNegativeButton(R.string.generic_cancel, null)
          .setPositiveButton(R.string.generic_yes, (dialog, which) -> confirmDelete(position, dialog, which))
          .show();
    }
  }

  private void confirmDelete(int position, DialogInterface dialog, int which) {
    // The photo is removed from the shared EditablePhoto list by media id and from multiPhotoFiles
    // by object, so both lists lose the same entry.
    PhotoAndFilter pt = shareActivity.composer.getMomentData2().multiPhotoFiles.get(position);
    ShareMomentState.removePhoto(pt);
    shareActivity.composer.getMomentData2().multiPhotoFiles.remove(pt);
    shareActivity.refreshMediaPreview();
  }

  private void onEditClicked(ShareMomentActivity.PhotoItemHolder holder, View view) {
    shareActivity.prepareMomentData();
    // Adapter position minus one is the photo's index, and it is passed to the editor through
    // setLoadingResId.
    int position = holder.getAdapterPosition() - 1;
    ShareMomentState.setStateMomentData(shareActivity.composer.getMomentData2());
    ImageRequestBuilder imageRequestBuilder = new ImageRequestBuilder(shareActivity, null, 0, 1,
        false).setAllowMemoryCache(true).setFlagThree(false).setFadeIn(true).setLoadingResId(position);
    // The callback runs when the camera or editor returns. Its result values are not read; the
    // share activity is simply brought back.
    CameraController.resetPreferences().launchCameraOrEditor(imageRequestBuilder, this::restartActivity);
  }

  private void restartActivity(int requestCode, int resultCode, Intent data) {
    // Brings the existing ShareMomentActivity back to the top of the task.
    Intent intent = new Intent(shareActivity, ShareMomentActivity.class);
    // With CLEAR_TOP and SINGLE_TOP, activities above a running ShareMomentActivity are finished
    // and the intent goes to that instance instead of creating a new one.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
    shareActivity.startActivity(intent);
  }

  @Override
  public long getItemId(int position) {
    if (position == 0) {
      // Stable ids need a fixed id for the add slot, so it uses the hash of a constant string.
      return "HEADER".hashCode();
    }
    // A photo's id is the hash of its PhotoAndFilter, found at the adapter position minus one.
    return shareActivity.composer.getMomentData2().multiPhotoFiles.get(position - 1).hashCode();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Photo holders load the image from the file path at index position - 1; any other holder is
    // the add slot. With a limit of 4 and 4 photos, getItemCount is 5 and 5 - 1 >= 4, so the
    // button is hidden.
    if (holder instanceof ShareMomentActivity.PhotoItemHolder) {
      String photoPath = shareActivity.composer.getMomentData2().multiPhotoFiles.get(position - 1).file;
      HttpCachedImageLoader.getInstance().setDrawableOnImageView(((ShareMomentActivity.PhotoItemHolder)holder).imageView, photoPath);
    } else {
      ((ViewGroup)holder.itemView).getChildAt(0).setVisibility(getItemCount() - 1 >= addButtonLimit ? View.GONE : View.VISIBLE);
    }
  }

  @Override
  public int getItemCount() {
    // A null photo list gives zero items, so even the add button is absent. Otherwise one extra
    // slot is counted for the button.
    if (shareActivity.composer.getMomentData2().multiPhotoFiles != null) {
      return shareActivity.composer.getMomentData2().multiPhotoFiles.size() + 1;
    }
    return 0;
  }

  @Override
  public int getItemViewType(int position) {
    // Only position 0 has type 1, the add button; every photo has type 0.
    return position == 0 ? 1 : 0;
  }
}
