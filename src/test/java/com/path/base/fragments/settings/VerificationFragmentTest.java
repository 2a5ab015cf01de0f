package com.path.base.fragments.settings;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.R;
import com.path.activities.SettingsActivity;
import com.path.activities.settings.AccountSettingsFragment;
import com.path.base.activities.BaseActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A5: the account's phone row sends an SMS code to the number; a wrong code is refused, the right one verifies the phone. */
@RunWith(RobolectricTestRunner.class)
public class VerificationFragmentTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "bo@example.com", "secret2", "Bo", "Kim");
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void smsCodeVerifiesThePhoneAndAWrongCodeIsRefused() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, BaseActivity.createIntent(
                RuntimeEnvironment.getApplication(), SettingsActivity.class, AccountSettingsFragment.class, null, null)).setup().get();
        BaseSettingsFragment settings = (BaseSettingsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        Field loader = BaseSettingsFragment.class.getDeclaredField("loader");
        loader.setAccessible(true);
        StandIn.waitFor(() -> loader.get(settings) == null);
        View phoneRow = (View) find(activity.getWindow().getDecorView(), activity.getString(R.string.settings_me_phone)).getParent();
        phoneRow.findViewById(R.id.settings_value_static).performClick();
        StandIn.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("validation") != null);
        VerificationFragment card = (VerificationFragment) activity.getSupportFragmentManager().findFragmentByTag("validation");

        card.phoneNumberField.setText("4155550123");
        card.getSecondaryButton().performClick();
        StandIn.waitFor(() -> card.getFlowState() == VerificationFragment.FlowState.CODE_SENT);
        String code = api.getSmsCode("+14155550123");
        card.verificationCode.setText(code.equals("000000") ? "111111" : "000000");
        card.getSecondaryButton().performClick();
        StandIn.waitFor(() -> card.verificationCode.getError() != null);
        assertEquals(activity.getString(R.string.nux_verification_wrong_code), String.valueOf(card.verificationCode.getError()));

        card.verificationCode.setText(code);
        card.getSecondaryButton().performClick();
        StandIn.waitFor(() -> "+14155550123".equals(settings.getSettings().user_phone)); // the account's settings take the verified number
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
