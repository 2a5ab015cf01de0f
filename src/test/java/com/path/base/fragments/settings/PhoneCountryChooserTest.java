package com.path.base.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.path.R;
import com.path.activities.SettingsActivity;
import com.path.activities.settings.VideoSettingFragmentTest;
import com.path.base.activities.PhoneCountryChooser;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A country picked in the chooser gives the phone verification its calling code; the SMS goes to that country's number. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCountryChooserTest {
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
    public void pickedCountrySetsThePrefix() throws Exception {
        SettingsActivity activity = VideoSettingFragmentTest.openAccount();
        Views.tap(VideoSettingFragmentTest.row(activity, activity.getString(R.string.settings_me_phone)).findViewById(R.id.settings_value_static));
        StandIn.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("validation") != null);
        VerificationFragment card = (VerificationFragment) activity.getSupportFragmentManager().findFragmentByTag("validation");
        Views.tap(card.getView().findViewById(R.id.nux_signup_country_selector));
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneCountryChooser.class.getName(), request.getComponent().getClassName());

        PhoneCountryChooser chooser = Robolectric.buildActivity(PhoneCountryChooser.class, request).setup().get();
        ListView list = chooser.findViewById(R.id.phone_chooser);
        String germany = new Locale("", "DE").getDisplayCountry();
        int[] position = {-1};
        StandIn.waitFor(() -> {
            for (int i = 0; i < list.getCount() && position[0] < 0; i++) {
                position[0] = germany.equals(list.getItemAtPosition(i)) ? i : -1;
            }
            return position[0] >= 0;
        });
        list.performItemClick(null, position[0], position[0]);
        assertEquals(49, shadowOf(chooser).getResultCode());
        shadowOf(activity).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        card.phoneNumberField.setText("15112345678");
        Views.tap(card.getSecondaryButton());
        StandIn.waitFor(() -> card.getFlowState() == VerificationFragment.FlowState.CODE_SENT);
        assertNotNull(api.getSmsCode("+4915112345678"));
    }
}
