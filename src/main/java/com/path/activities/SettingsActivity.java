/*
 * Activity that sets a beige window background before super.onCreate runs and reports itself to
 * its base class as a fragment host.
 */
package com.path.activities;

import android.os.Bundle;

import com.path.R;
import com.path.base.activities.PortraitFragmentActivity;

public class SettingsActivity extends PortraitFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(R.color.path_beige_background);
        super.onCreate(savedInstanceState);
    }

    protected boolean isFragmentHost() {
        return true;
    }
}
