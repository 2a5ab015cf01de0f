/*
 * A long press opens a MomentMenu with the layout's save and save-and-send actions. The layout's
 * Context is cast to Activity, so any other context type throws.
 */
package com.path.views.widget.fast.layout;

import android.app.Activity;
import android.view.View;

import com.path.dialogs.MomentMenu;

class SleepLongClickListener implements View.OnLongClickListener {
    final MomentSleepPartialLayout layout;

    SleepLongClickListener(MomentSleepPartialLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onLongClick(View v) {
        new MomentMenu().showWithActions((Activity) layout.getContext(), layout.saveRunnable, layout.saveAndSendRunnable);
        // Returning false reports the long press as not consumed.
        return false;
    }
}
