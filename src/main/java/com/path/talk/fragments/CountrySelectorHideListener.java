/*
 * At the end of the hide animation, sets the card's country selector back to full opacity and then
 * removes it from layout, so the next time it is shown it starts at alpha 1 instead of the faded
 * value.
 */
package com.path.talk.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class CountrySelectorHideListener extends AnimatorListenerAdapter {

    final AddContactCard card;

    CountrySelectorHideListener(AddContactCard card) {
        this.card = card;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        card.countrySelector.setAlpha(1);
        card.countrySelector.setVisibility(View.GONE);
    }
}
