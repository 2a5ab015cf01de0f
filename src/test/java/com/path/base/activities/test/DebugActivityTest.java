package com.path.base.activities.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.base.config.HostConfig;
import com.path.base.prefs.BuildPrefs;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** path://debug opens, for a logged-in user, the debug screen; its endpoint rows switch the app's host from the custom one to production. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {
    private ApiServer api;

    @Before
    public void start() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void productionRowSwitchesTheHost() throws Exception {
        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://debug"))).setup().get();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), next.getComponent().getClassName());
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, next).setup().get();
        CheckBox custom = checkbox(debug, R.string.debug_endpoint_custom);
        CheckBox production = checkbox(debug, R.string.debug_endpoint_production);
        assertTrue(custom.isChecked());
        Rect shown = new Rect(); // the host rows lie on the screen, whole, above the long analytics text
        assertTrue(production.getGlobalVisibleRect(shown));
        assertEquals(production.getHeight(), shown.height());

        Views.tap(production);
        assertEquals(HostConfig.API_PROD, BuildPrefs.getHostConfig());
        assertTrue(production.isChecked());
        assertFalse(custom.isChecked());
    }

    private static CheckBox checkbox(Activity activity, int titleId) {
        View title = find(activity.getWindow().getDecorView(), activity.getString(titleId));
        return ((View) title.getParent()).findViewById(R.id.settings_checkbox_value);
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
