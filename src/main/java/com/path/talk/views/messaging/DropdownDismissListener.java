/*
 * Dismisses the message-type dropdown when its dismiss animation ends, so the popup is removed
 * only after the animation has played out.
 */
package com.path.talk.views.messaging;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class DropdownDismissListener extends AnimatorListenerAdapter {

    final MessageTypeDropdown dropdown;

    DropdownDismissListener(MessageTypeDropdown dropdown) {
        this.dropdown = dropdown;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        dropdown.dismiss();
    }
}
