/*
 * Sends the positive button to the installed app or, when the app is missing, to its store page;
 * either button then closes the popover.
 */
package com.path.activities;

import android.view.View;

import com.path.base.util.ApplicationAndActivityUtils;
import com.path.base.util.CarrierUtils;

class WebDavClickListener implements View.OnClickListener {
    final DeutscheTelekomDialogPopover popover;

    WebDavClickListener(DeutscheTelekomDialogPopover popover) {
        this.popover = popover;
    }

    @Override
    public void onClick(View view) {
        if (view == popover.positiveButton) {
            // Checked at click time rather than reusing onCreate's result, so an install done
            // while the dialog is open takes the open-app branch.
            if (CarrierUtils.isWebDavAppInstalled()) {
                CarrierUtils.openWebDavApp(popover);
            } else {
                ApplicationAndActivityUtils.openAppStorePage("com.t_systems.android.webdav", popover);
            }
        } else if (view == popover.negativeButton) {
            // the negative button only closes the dialog
        }

        // finish without setting action taken
        popover.finish();
    }
}
