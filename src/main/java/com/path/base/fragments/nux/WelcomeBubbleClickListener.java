/*
 * Sends clicks on the welcome card to its OK or skip action by comparing the clicked view with the
 * fragment's okButton and skipButton.
 */
package com.path.base.fragments.nux;

import android.view.View;

class WelcomeBubbleClickListener implements View.OnClickListener {
    final NuxWelcomeBubbleFragment fragment;

    WelcomeBubbleClickListener(NuxWelcomeBubbleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v == fragment.okButton) {
            fragment.performOkAction();
        }
        // Two independent checks, but a click matches at most one button.
        if (v == fragment.skipButton) {
            fragment.performSkipAction();
        }
    }
}
