package com.path.base.views.chooser;

import com.path.base.views.chooser.ChooserItemView.ChooserItem;

/**
 * Told by a ChooserLayout as it opens, shows its items, has one chosen, hides and closes.
 */
interface ChooserLayoutCallback {
    void onOpening();

    void onOpened();

    void onItemChosen(ChooserItem chooserItem, boolean triggeredByTap);

    void onHidden();

    void onClosed();
}
