/*
 * Passes the country picked for request code 101 to its PhoneCountrySelectorView and flags the
 * code as modified. It clears that flag on resume and unregisters itself from the selector's
 * activity helper on stop.
 */
package com.path.base.views.widget;

import android.content.Intent;
import android.os.Bundle;

import com.path.base.util.ActivityLifecycleAdapter;

class CountrySelectorCallbacks extends ActivityLifecycleAdapter {
    final PhoneCountrySelectorView selector;

    CountrySelectorCallbacks(PhoneCountrySelectorView selector) {
        this.selector = selector;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            // A missing result Intent returns early without setting the modified flag.
            if (data == null) return;
            Bundle extras = data.getExtras();
            String value = extras.getString("EXTRA_SELECT_COUNTRY");
            if (value != null) {
                // The result code is passed on boxed as an Integer together with the chosen value.
                selector.updateCountry(Integer.valueOf(resultCode), value);
            }
            selector.setCountryCodeModified(true);
        }
    }

    @Override
    public void onStop() {
        selector.activityHelper.removeLifecycleListener(this);
    }

    @Override
    public void onResume() {
        selector.setCountryCodeModified(false);
    }
}
