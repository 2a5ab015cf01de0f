/*
 * Keeps the activity in immersive full-screen mode: the system bars are hidden when the window
 * gains focus, and whenever they become visible a 3-second timer hides them again. The decor view
 * is captured in onCreate and is used both to set the visibility flags and to post and cancel the
 * single hide runnable.
 */
package com.path.base.activities;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.View;

import com.path.common.util.SdkVersion;

@TargetApi(19)
public class ImmersiveActivity extends BaseActivity {
    private View decorView;
    private Runnable hideUiRunnable = this::onHideUiTimeout;

    private void onHideUiTimeout() {
        hideSystemUi();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(this::onSystemUiVisibilityChange);
    }

    private void onSystemUiVisibilityChange(int visibility) {
        // Removing first keeps only one pending hide, so repeated visibility changes restart the
        // 3-second delay instead of stacking.
        decorView.removeCallbacks(hideUiRunnable);
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            // The system bars are visible; schedule hiding them again.
            decorView.postDelayed(hideUiRunnable, 3000);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUi();
        }
    }

    protected void hideSystemUi() {
        // Null before onCreate has run, in which case nothing is changed.
        if (decorView != null) {
            int uiOptions;
            // SYSTEM_UI_FLAG_IMMERSIVE exists only from API 19; the older flag set lets the system
            // show the bars again on user interaction.
            if (SdkVersion.isSdkAtLeast(19)) {
                uiOptions = (View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
}
