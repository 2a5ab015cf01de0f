/*
 * Records accepted for the positive button and declined for the negative one, opens the site on
 * accept, and then closes the popover.
 */
package com.path.activities;

import android.view.View;

import com.path.base.util.CarrierUtils;
import com.path.base.util.TelephonyUtils;

class PrimaryClickListener implements View.OnClickListener {
    final DeutscheTelekomDialogPopover popover;

    PrimaryClickListener(DeutscheTelekomDialogPopover popover) {
        this.popover = popover;
    }

    @Override
    public void onClick(View view) {
        if (view == popover.positiveButton) {
            TelephonyUtils.recordDialogOutcome(TelephonyUtils.OUTCOME_ACCEPTED);
            CarrierUtils.openTelekomPassSite(popover);
        } else if (view == popover.negativeButton) {
            TelephonyUtils.recordDialogOutcome(TelephonyUtils.OUTCOME_DECLINED);
        }
        // Set before finish so onPause, which runs after finish, skips recording a second outcome.
        popover.actionTaken = true;
        popover.finish();
    }
}
