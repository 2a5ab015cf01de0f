/*
 * Runs the card's refresh once, just before its next draw, removing itself first so later draw
 * passes do not repeat it.
 */
package com.path.views;

import android.view.ViewTreeObserver;

class CardPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final PymkCardView card;

    CardPreDrawListener(PymkCardView card) {
        this.card = card;
    }

    @Override
    public boolean onPreDraw() {
        card.getViewTreeObserver().removeOnPreDrawListener(this);
        card.refresh();
        return true;
    }
}
