/*
 * Starts a new PurchaseTask for the loader's product each time the price button is tapped.
 */
package com.path.activities.store;

import android.view.View;

class PriceClickListener implements View.OnClickListener {

    final PriceLoader outer;

    PriceClickListener(PriceLoader outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        new PurchaseTask(this, outer.activity).execute();
    }
}
