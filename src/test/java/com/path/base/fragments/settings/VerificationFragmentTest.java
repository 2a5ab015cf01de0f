package com.path.base.fragments.settings;

import static org.junit.Assert.assertEquals;

import com.path.R;
import com.path.activities.SettingsActivity;
import com.path.activities.settings.VideoSettingFragmentTest;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account's phone row sends an SMS code to the number; a wrong code is refused, the right one verifies the phone. */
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
        SettingsActivity activity = VideoSettingFragmentTest.openAccount();
        BaseSettingsFragment settings = (BaseSettingsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        Views.tap(VideoSettingFragmentTest.row(activity, activity.getString(R.string.settings_me_phone)).findViewById(R.id.settings_value_static));
        StandIn.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("validation") != null);
        VerificationFragment card = (VerificationFragment) activity.getSupportFragmentManager().findFragmentByTag("validation");

        card.phoneNumberField.setText("4155550123");
        Views.tap(card.getSecondaryButton());
        StandIn.waitFor(() -> card.getFlowState() == VerificationFragment.FlowState.CODE_SENT);
        String code = api.getSmsCode("+14155550123");
        card.verificationCode.setText(code.equals("000000") ? "111111" : "000000");
        Views.tap(card.getSecondaryButton());
        StandIn.waitFor(() -> card.verificationCode.getError() != null);
        assertEquals(activity.getString(R.string.nux_verification_wrong_code), String.valueOf(card.verificationCode.getError()));

        card.verificationCode.setText(code);
        Views.tap(card.getSecondaryButton());
        StandIn.waitFor(() -> "+14155550123".equals(settings.getSettings().user_phone)); // the account's settings take the verified number
    }
}
