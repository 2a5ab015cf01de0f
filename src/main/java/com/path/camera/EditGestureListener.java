/*
 * Turns taps on the edit preview into text editing and double taps into transform resets. A
 * confirmed single tap on empty space or on the text layer pauses playback and opens the text
 * editor. The editor is preloaded with the selected item's text, and that item is taken out of the
 * layer.
 */
package com.path.camera;

import android.text.Spanned;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

class EditGestureListener extends GestureDetector.SimpleOnGestureListener {
    final VideoPreviewLayout owner;
    final CoverStoryCameraActivity activity;

    EditGestureListener(VideoPreviewLayout owner, CoverStoryCameraActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        // Taps on an image page are declined by returning false, leaving them to other handling.
        if (!(owner.currentTouchTarget instanceof StickerOverlayView) && owner.currentTouchTarget != null) {
            return false;
        }
        CharSequence text = "";
        int gravity = Gravity.CENTER;

        if (owner.currentTouchTarget != null) {
            // With no item selected, the editor opens empty and centered.
            StickerItem item = ((StickerOverlayView) owner.currentTouchTarget).selectedItem;
            if (item != null) {
                text = item.label;
                // The item's zOrder is used as the editor's gravity.
                gravity = item.zOrder;
                ((StickerOverlayView) owner.currentTouchTarget).items.remove(item);
            }
        }

        owner.pause();
        owner.activity.editingTextContainer.setVisibility(View.VISIBLE);
        owner.activity.setTextGravity(gravity);
        owner.activity.editingEditText.setText(text);
        // The span covers the whole text with inclusive ends, so the selection watcher still
        // covers text typed at either edge and calls updateTextColor as the cursor moves.
        owner.activity.editingEditText.getText().setSpan(owner.selectionWatcher, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        owner.activity.updateTextColor(owner.activity.editingEditText.getText(), 0);
        owner.activity.editingEditText.requestFocus();
        owner.activity.getHelper().showKeyboard((View) owner.activity.editingEditText);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event)
    {
        // A double tap resets whichever layer last took a touch.
        if (owner.currentTouchTarget !=null) {
            owner.currentTouchTarget.resetTransform();
        }
        return true;
    }
}
