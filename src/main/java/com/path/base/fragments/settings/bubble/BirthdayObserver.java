/*
 * Adapts the shared date observer to a BirthdayItem. Reads and writes of the date, and change
 * notices, are passed straight to the owning item, so the item's display and enabled state follow
 * each date picked.
 */
package com.path.base.fragments.settings.bubble;

import android.view.View;

import com.path.base.views.observable.DateObserver;

class BirthdayObserver extends DateObserver {
    final BirthdayItem owner;

    BirthdayObserver(BirthdayItem owner, View view, DateObserver.TheDate initialDate, int labelRes) {
        super(view, initialDate, labelRes);
        this.owner = owner;
    }

    @Override
    protected void onValueChanged(TheDate date) {
        owner.notifyValue(date);
    }

    @Override
    protected TheDate getValue() {
        return owner.getValue();
    }

    @Override
    protected void setValue(TheDate date) {
        owner.setValue(date);
    }

    /**
     * Left empty; changes reach the item through onValueChanged instead.
     */
    protected void onDateChanged(TheDate date) {
    }
}
