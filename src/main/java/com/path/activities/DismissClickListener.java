/*
 * Closes the popover without recording anything, so onPause records a decline because actionTaken
 * is still false.
 */
package com.path.activities;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final DeutscheTelekomDialogPopover popover;

    DismissClickListener(DeutscheTelekomDialogPopover popover) {
        this.popover = popover;
    }

    @Override
    public void onClick(View view) {
        // finish without setting action taken
        popover.finish();
    }
}
