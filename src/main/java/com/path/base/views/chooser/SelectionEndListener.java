package com.path.base.views.chooser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Once the chosen item has faded out, hides the items, ends the selection and hands the chosen item to the listener.
 */
class SelectionEndListener extends AnimatorListenerAdapter {
    final ChooserLayout layout;

    SelectionEndListener(ChooserLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.hideItems();
        layout.itemSelected = false;
        if (layout.listener != null && layout.selectedIndex >= 0 && layout.selectedIndex < layout.items.size()) {
            layout.listener.onItemChosen(layout.items.get(layout.selectedIndex).getChooserItem(), layout.selectedByTap);
        }
    }
}
