/*
 * Hosts fragments in a FragmentActivity whose content root is painted beige on creation.
 */
package com.path.base.activities;

import android.os.Bundle;

import com.path.R;

public class PortraitFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.beige));
    }
}
