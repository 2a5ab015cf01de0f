package com.path.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.path.R;
import com.path.base.PreferencesManager;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The first home screen shows the navigation coach mark over its tabs; closing it marks it seen. */
@RunWith(RobolectricTestRunner.class)
public class CoachmarkForNaviActivityTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void coachmarkShowsOnceOverTheHomeTabs() throws Exception {
        KirbyEntryPointActivity launcher = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CoachmarkForNaviActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<CoachmarkForNaviActivity> coachmark = Robolectric.buildActivity(CoachmarkForNaviActivity.class, next).setup();
        ViewPager pager = Views.find(coachmark.get().getWindow().getDecorView(), ViewPager.class);
        View shown = null; // the page on the screen (the activity's maskedDimView is the last page made)
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown = pager.getChildAt(i).getLeft() == pager.getScrollX() ? pager.getChildAt(i) : shown;
        }
        Views.tap(shown.findViewById(R.id.dimview));
        assertTrue(coachmark.get().isFinishing());
        coachmark.pause().stop().destroy();
        assertFalse(PreferencesManager.getInstance(home).getPermanentPreferences().getBoolean("needNaviCoachmark", true));
    }
}
