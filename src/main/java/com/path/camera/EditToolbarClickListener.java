/*
 * Handles the edit screen's toolbar (cancel, edit, stickers, filters and next) and also receives
 * the filter picker's callbacks. Sticker picks add the sticker to the current page, close the
 * sticker keyboard and record the use. Filter picks set the graph on the current page's capture
 * context, and dismissing the picker clears the title and slides the picker out.
 */
package com.path.camera;

import android.view.View;

import com.path.R;
import com.path.base.activities.StickerKeyboardDialogFragment;
import com.path.base.controllers.StickerController;
import com.path.server.path.model2.Sticker;

class EditToolbarClickListener implements View.OnClickListener, FilterPickerListener {
    final MultiPhotoEditActivity activity;

    EditToolbarClickListener(MultiPhotoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The comparison is inclusive: a click exactly 1000 ms after the timestamp is still
        // dropped, while one at 1001 ms is handled.
        if(System.currentTimeMillis() - activity.timestamp <= 1000L) {
            return;  // ignore clicks until a second has passed since the timestamp
        }

        int id = view.getId();
        switch (id) {
            case R.id.cancel: {
                // In photo editing mode both pickers slide out, and back handling is told true. In
                // any other mode only back handling runs, with false.
                if(activity.uiMode == MultiPhotoEditActivity.UiMode.PhotoEditing) {
                    activity.hideWithSlide(activity.photoEffectPicker2, activity.bottomControllers);
                    activity.hideWithSlide(activity.filterPicker, activity.bottomControllers);
                    activity.handleBackPress(true);
                } else {
                    activity.handleBackPress(false);
                }
            }
            break;

            case R.id.photo_edit: {
                activity.titleView.setText(R.string.camera_edit);
                activity.showWithSlide(activity.photoEffectPicker2, activity.bottomControllers);
            }
            break;

            case R.id.photo_stickers: {
                EditToolbarClickListener self = this;

                StickerKeyboardDialogFragment.showFor(activity.photoStickerButton,
                        sticker -> self.onStickerSelected(sticker),
                        new StickerKeyboardCallback(this));
            }
            break;

            case R.id.photo_filters:
            case R.id.filter: {
                // compareAndSet works as a guard. If processing is already true the click is
                // dropped; otherwise processing is held only while the picker is shown and is
                // released right after.
                if (!activity.processing.compareAndSet(false, true)) {
                    break;
                }
                activity.titleView.setText(R.string.camera_filters);
                activity.showWithSlide(activity.filterPicker, activity.bottomControllers);
                activity.processing.set(false);
            }
            break;

            case R.id.next: {
                // Export runs only in photo editing mode; in any other mode the next button does
                // nothing.
                if(activity.uiMode == MultiPhotoEditActivity.UiMode.PhotoEditing) {
                    activity.exportPhotos();
                }
            }
            break;
        }
    }

    private void onStickerSelected(Sticker sticker) {
        activity.pagerAdapter.currentView.addSticker(sticker);
        StickerKeyboardDialogFragment.dismissIfShowing(activity.getSupportFragmentManager());
        StickerController.resetPreferences().recordStickerUse(sticker, null);
    }

    @Override
    public void onFilterChosen(com.kakao.fotocell.corinne.core.FilterGraph filterGraph) {
        // If no page is current yet, the chosen filter is dropped.
        if(activity.pagerAdapter.currentContext != null) {
            activity.pagerAdapter.currentContext.setFilter(filterGraph);
        }
    }

    @Override
    public void onDismiss() {
        activity.titleView.setText("");
        activity.hideWithSlide(activity.filterPicker, activity.bottomControllers);
    }
}
