/*
 * Popup menu that keeps a reference to the updater that created it; getMenu simply returns the
 * base menu.
 */
package com.path.activities;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

class PermalinkPopupMenu extends PopupMenu {
    final PermalinkMenuUpdater owner;
    PermalinkPopupMenu(PermalinkMenuUpdater owner, Context context, View anchor) {
        super(context, anchor);
        this.owner = owner;
    }

    @Override
    public Menu getMenu() {
        return super.getMenu();

    }
}
