package com.path.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.path.R;
import com.path.activities.SettingsActivity;
import com.path.base.activities.PasswordChangerPopover;
import com.path.base.controllers.SettingsController;
import com.path.base.fragments.settings.BaseSettingsFragment;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.base.views.observable.DateObserver;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A renamed first name and a birthday picked in the row's date dialog reach the stand-in and are read back (the
 * birthday row shows the date); the password popover refuses empty and mismatched input, and shows the server's
 * reason for a new password it refuses (user/password/validate).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "bo@example.com", "secret2", "Bo", "Kim");
        PerfAnalyzer.markAppInitialized(); // as the launcher does once the home screen is up: queued jobs may run
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void firstNameAndBirthdayAreSavedAndBadPasswordsRefused() throws Exception {
        ActivityController<SettingsActivity> controller = VideoSettingFragmentTest.open(AccountSettingsFragment.class);
        SettingsActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        EditText firstName = ((View) find(root, activity.getString(R.string.settings_me_first_name)).getParent()).findViewById(R.id.settings_value);
        Field loader = BaseSettingsFragment.class.getDeclaredField("loader");
        loader.setAccessible(true);
        Object fragment = activity.getSupportFragmentManager().getFragments().get(0);
        StandIn.waitFor(() -> loader.get(fragment) == null);
        assertEquals("Bo", firstName.getText().toString());
        firstName.setText("Bobby");
        View birthday = ((View) find(root, activity.getString(R.string.settings_me_birthday)).getParent());
        Views.tap(birthday);
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(picker).getView()).updateDate(1990, 4, 12);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("May 12, 1990", ((TextView) birthday.findViewById(R.id.settings_value_static)).getText().toString());
        controller.pause();
        StandIn.waitFor(() -> "Bobby".equals(SettingsController.getInstance().fetchSettings(true).user_first_name));
        StandIn.waitFor(() -> new DateObserver.TheDate(1990, 5, 12).equals(SettingsController.getInstance().fetchSettings(true).getBirthdayAsDate()));

        controller.resume();
        Views.tap(((View) find(root, activity.getString(R.string.settings_me_change_password)).getParent())
                .findViewById(R.id.settings_label_value));
        Intent next = shadowOf(activity).getNextStartedActivity();
        PasswordChangerPopover popover = Robolectric.buildActivity(PasswordChangerPopover.class, next).setup().get();
        Views.tap(popover.findViewById(R.id.change_btn));
        assertEquals(popover.getString(R.string.settings_change_password_empty_error), String.valueOf(((EditText) popover.findViewById(R.id.current_pwd)).getError()));
        ((EditText) popover.findViewById(R.id.current_pwd)).setText("secret2");
        ((EditText) popover.findViewById(R.id.new_pwd)).setText("secret3");
        ((EditText) popover.findViewById(R.id.confirm_pwd)).setText("secret4");
        Views.tap(popover.findViewById(R.id.change_btn));
        assertEquals(popover.getString(R.string.settings_me_change_password_dont_match_error),
                String.valueOf(((EditText) popover.findViewById(R.id.confirm_pwd)).getError()));

        ((EditText) popover.findViewById(R.id.new_pwd)).setText("bo@example.com"); // the server refuses the login as a password
        ((EditText) popover.findViewById(R.id.confirm_pwd)).setText("bo@example.com");
        Views.tap(popover.findViewById(R.id.change_btn));
        StandIn.waitFor(() -> ((EditText) popover.findViewById(R.id.new_pwd)).getError() != null);
        assertEquals("A password can't be your e-mail address", String.valueOf(((EditText) popover.findViewById(R.id.new_pwd)).getError()));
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
