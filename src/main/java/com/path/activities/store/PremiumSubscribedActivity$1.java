/*
 * Click listener for the done button; it asks its activity to finish and passes no end listener.
 */
package com.path.activities.store;

import android.view.View;

class PremiumSubscribedActivity$1 implements View.OnClickListener {
     
    PremiumSubscribedActivity$1(PremiumSubscribedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestFinish(null);
    }

    final PremiumSubscribedActivity activity;

}
