/*
 * Handles taps on the reset-password screen: only the reset button reacts, by syncing the nux
 * state and then calling getNuxPreferences on the fragment.
 */
package com.path.base.nux2;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final Nux2ResetPasswordFragment fragment;

    ResetClickListener(Nux2ResetPasswordFragment nux2ResetPasswordFragment) {
        this.fragment = nux2ResetPasswordFragment;
    }

    @Override
    public void onClick(View view) {
        if ( view == fragment.buttonReset ) {
            fragment.syncNuxState();
            fragment.getNuxPreferences();
        }
    }
}
