/*
 * One-shot pre-draw hook that unregisters itself before asking the card to show its country
 * selector, so each registration shows the selector once. Returning true lets that frame draw.
 */
package com.path.talk.fragments;

import android.view.ViewTreeObserver;

class CountrySelectorPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final AddContactCard card;

    CountrySelectorPreDrawListener(AddContactCard card) {
        this.card = card;
    }

    @Override
    public boolean onPreDraw() {
        card.countrySelector.getViewTreeObserver().removeOnPreDrawListener(this);
        card.showCountrySelector();
        return true;
    }
}
