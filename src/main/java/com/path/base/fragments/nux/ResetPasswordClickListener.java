/*
 * The next button hides the keyboard and submits the email or phone. The cancel button reports
 * action -1 for the card to the flow controller. Other views are ignored.
 */
package com.path.base.fragments.nux;

import android.view.View;

import com.path.base.controllers.NuxFlowController;

class ResetPasswordClickListener implements View.OnClickListener {
    final NuxLoginResetPasswordFragment fragment;

    ResetPasswordClickListener(NuxLoginResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v == fragment.nextButton) {
            fragment.getActivityHelper().hideKeyboard();
            fragment.submitEmailOrPhone();
        } else if (v == fragment.cancelButton) {
            NuxFlowController.getInstance().onCardAction(fragment, -1);
        }
    }
}
