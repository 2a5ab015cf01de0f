/*
 * Sticker keyboard callbacks for the camera screen. Attaching sets the stickers title on the
 * activity and dismissing clears it; the pager is reported visible with zero pages and no sticker
 * views.
 */
package com.path.camera;

import com.path.R;
import com.path.base.activities.StickerKeyboardCallbacks;
import com.path.base.activities.StickerKeyboardDialogFragment;
import com.path.base.views.helpers.FitsSystemWindowsHelper;

import java.util.List;

class StickerKeyboardCallback2 implements StickerKeyboardCallbacks {
        final CameraClickListener clickListener;
        StickerKeyboardCallback2(CameraClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public boolean isPagerVisible() {
            return true;
        }

        @Override
        public List<FitsSystemWindowsHelper> getStickerViews() {
            return null;
        }

        @Override
        public int getPageCount() {
            return 0;
        }

        @Override
        public void attachTo(StickerKeyboardDialogFragment stickerKeyboardDialogFragment) {
            // onDismiss below clears this title, so the label lasts only while the keyboard is
            // attached.
            clickListener.activity.titleView.setText(R.string.camera_stickers);
        }

        @Override
        public void onDismiss() {
            clickListener.activity.titleView.setText("");
        }
    }
