package com.path.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.path.R;
import com.path.activities.SettingsActivity;
import com.path.base.fragments.settings.BaseSettingsFragment.AboutPage;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The settings home's About row offers the about pages; the terms open in the screen's web view. */
@RunWith(RobolectricTestRunner.class)
public class AboutSettingTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "bo@example.com", "secret2", "Bo", "Kim");
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void termsOpenInTheSettingsScreen() {
        SettingsActivity activity = VideoSettingFragmentTest.open(MainSettingsFragment.class).get();
        View root = activity.getWindow().getDecorView();
        Views.tap(((View) find(root, activity.getString(R.string.settings_about)).getParent()));
        ShadowLooper.idleMainLooper();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();

        assertEquals(AboutPage.TERMS_OF_USE.getUrl(), shadowOf(findWebView(root)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, root.findViewById(R.id.webview_container).getVisibility());
    }

    /** The about pages' web view, inflated from its stub (the layout's other web view is not the one). */
    private static WebView findWebView(View view) {
        if (view instanceof WebView && view.getId() != R.id.web_pages__webview) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
