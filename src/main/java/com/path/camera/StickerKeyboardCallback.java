/*
 * Callbacks for the sticker keyboard opened from the edit toolbar. Attaching sets the title to
 * camera_stickers, and dismissing clears it. The pager is always reported visible, and the
 * keyboard gets null for its sticker views and zero as its page count.
 */
package com.path.camera;

import com.path.R;
import com.path.base.activities.StickerKeyboardCallbacks;
import com.path.base.activities.StickerKeyboardDialogFragment;
import com.path.base.views.helpers.FitsSystemWindowsHelper;

import java.util.List;

class StickerKeyboardCallback implements StickerKeyboardCallbacks {
    final EditToolbarClickListener owner;

    StickerKeyboardCallback(EditToolbarClickListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean isPagerVisible() {
        return true;
    }

    @Override
    public void attachTo(StickerKeyboardDialogFragment dialogFragment) {
        owner.activity.titleView.setText(R.string.camera_stickers);
    }

    @Override
    public void onDismiss() {
        owner.activity.titleView.setText("");
    }

    @Override
    public List<FitsSystemWindowsHelper> getStickerViews() {
        return null;
    }

    @Override
    public int getPageCount() {
        return 0;
    }
}
