package com.path.activities;

import android.os.Build;
import android.support.v4.view.ViewPager;

import com.path.MyApplication;
import com.path.util.AnalyticsReporter;
import com.path.common.util.ApiVersions;

class NuxWelcomeSplashActivity$NuxWelcomePreviewChangeListener implements ViewPager.OnPageChangeListener {

    final NuxWelcomeSplashActivity activity;
    NuxWelcomeSplashActivity$NuxWelcomePreviewChangeListener(NuxWelcomeSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) { }

    @Override
    public void onPageSelected(int i) {
        activity.dotPager.setSelectedDot(i);

        String[] titles = activity.getPageTitles(i);
        activity.titleSwitcher.setText(titles[0]);
        activity.subtitleSwitcher.setText(titles[1]);
        // Only above GINGERBREAD_MR1; on older versions the background view is hidden.
        if (ApiVersions.above(Build.VERSION_CODES.GINGERBREAD_MR1)) {
            activity.crossFadeBackground(i);
        }

        activity.getHelper().getAnalyticsReporter().track(AnalyticsReporter.Event.NUXSignUpOrLoginDisplayed,
                "was_logged_in", MyApplication.wasLoggedIn(),
                "slide_num", i + 1,
                "slide_desc", NuxWelcomeSplashActivity.pageDescriptions.get(i));
    }

    @Override
    public void onPageScrollStateChanged(int i) { }
}
