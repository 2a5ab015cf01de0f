/*
 * Tints the root content view with the light_mask color after the standard FragmentActivity setup.
 */
package com.path.activities;

import android.os.Bundle;

import com.path.R;

public class PortraitFragmentActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.light_mask));
    }
}
