package com.path.base.nux2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.path.R;
import com.path.base.UserSession;
import com.path.base.activities.nux.NuxSplashScreen;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A3: the splash's log-in button opens the login screen, which signs in at the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Nux2LoginTest {
    private ApiServer api;

    @Before
    public void startApiStandIn() throws Exception {
        api = StandIn.start();
    }

    @After
    public void stopApiStandIn() {
        api.stop();
    }

    @Test
    public void loginFromTheSplashStoresTheSession() throws Exception {
        String userId = api.addUser("ann@example.com", "secret1", "Ann", "Lee");
        NuxSplashScreen splash = Robolectric.buildActivity(NuxSplashScreen.class,
                NuxSplashScreen.newIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        splash.findViewById(R.id.nux_splash_login).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Nux2Activity.class.getName(), next.getComponent().getClassName());

        Nux2Activity login = Robolectric.buildActivity(Nux2Activity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        EditText username = login.findViewById(R.id.nux_login_username);
        EditText password = login.findViewById(R.id.nux_login_password);
        username.setText("ann@example.com");
        login.findViewById(R.id.next_btn).performClick();
        assertEquals(login.getString(R.string.nux_empty_passwordl), String.valueOf(password.getError()));

        password.setText("secret1");
        login.findViewById(R.id.next_btn).performClick();
        StandIn.waitFor(login::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals(8, shadowOf(login).getResultCode());
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals(userId, UserSession.getInstance().getUserId());
    }
}
