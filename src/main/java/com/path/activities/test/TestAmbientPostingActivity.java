/*
 * Test screen with one button that starts the shared ambient location handler, calling start on
 * the same singleton instance on each press.
 */
package com.path.activities.test;

import android.os.Bundle;
import android.view.View;

import com.path.R;
import com.path.activities.BaseActivity;
import com.path.util.AmbientLocationHandler;

import roboguice.inject.InjectView;

public class TestAmbientPostingActivity extends BaseActivity {
    @InjectView(R.id.button1) private View locationButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_ambient_posting);

        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmbientLocationHandler.getInstance().start();
            }
        });
    }
}
