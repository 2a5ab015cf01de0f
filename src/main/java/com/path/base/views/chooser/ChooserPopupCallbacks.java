/*
 * Passes ChooserLayout events on to a StickerChooser popup. Opening plays the select sound. A
 * chosen item runs the popup's pre-selection hook, then its selection handler when the item is
 * non-null. A hide plays the close or open sound based on the layout's current expanded state.
 */
package com.path.base.views.chooser;

import com.path.base.views.chooser.ChooserItemView.ChooserItem;
import com.path.R;

class ChooserPopupCallbacks implements ChooserLayoutCallback {

    final StickerChooser popup;
    ChooserPopupCallbacks (StickerChooser popup) {
        this.popup = popup;
    }


    @Override
    public void onOpened() {
        popup.onPlusAction();
    }

    @Override
    public void onOpening() {
        popup.sounds.play(R.raw.chooser_select);
    }

    @Override
    public void onItemChosen(ChooserItem chooserItem, boolean triggeredByTap) {
        if (popup.chooserLayout == null) {
            return;
        }
        popup.onBeforeItemSelected();
        if (chooserItem != null) {
            popup.onItemSelected(chooserItem, triggeredByTap);
        }
    }

    @Override
    public void onHidden() {
        // ChooserLayout calls this before it toggles, so true here means the menu is about to
        // close.
        if(popup.chooserLayout.isExpanded()) {
            popup.sounds.play(R.raw.chooser_close);
            popup.onChooserClosed();
        } else {
            popup.sounds.play(R.raw.chooser_open);
            popup.onChooserOpened();
        }
    }

    @Override
    public void onClosed() {
    }
}
