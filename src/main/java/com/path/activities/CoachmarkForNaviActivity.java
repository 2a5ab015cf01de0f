/*
 * Shows the navigation coachmark as a paged screen that fades in and opens on its second page. The
 * pager's adapter and page-change listener both receive this activity. The activity closes itself
 * as soon as it resumes while the app is not visible. On destroy it fades out and clears the
 * permanent "needNaviCoachmark" preference.
 */
package com.path.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.path.R;
import com.path.base.App;
import com.path.base.PreferencesManager;
import com.path.base.activities.BaseActivity;
import com.path.views.MaskedDimView;

public class CoachmarkForNaviActivity extends BaseActivity {
    private ViewPager pager;
    private boolean coachmarkShown = false;
    private int[] coordinates = new int[2];
    MaskedDimView maskedDimView;

    final View.OnClickListener closeClickListener = this::onCloseClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The entering animation is a fade-in, while the screen underneath is held still with
        // no_anim.
        overridePendingTransition(android.R.anim.fade_in, R.anim.no_anim);

        setContentView(R.layout.coachmark_for_navigation_main);

        pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(new CoachmarkPagerAdapter(this, getApplicationContext()));
        // Index 1 is the second page, so the user starts there rather than on the first page.
        pager.setCurrentItem(1);
        pager.setOnPageChangeListener(new CoachmarkPageChangeListener(this));
    }

    private void onCloseClicked(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the app is not visible, the coachmark closes instead of staying on screen, and the
        // return skips any later resume work.
        if (!App.getInstance().isVisible()) {
            finish();
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This mirrors the pair used in onCreate, so the exit is a fade-out over an unmoving
        // screen.
        overridePendingTransition(R.anim.no_anim, android.R.anim.fade_out);
        // Mark the navigation coachmark as seen so it is not shown again
        if (!coachmarkShown) {
            SharedPreferences permanentPreferences = PreferencesManager.getInstance(this.getContext2()).getPermanentPreferences();
            if (permanentPreferences.getBoolean("needNaviCoachmark", true)) {
                permanentPreferences.edit().putBoolean("needNaviCoachmark", false).apply();
                coachmarkShown = true;
            }
        }
    }
}
