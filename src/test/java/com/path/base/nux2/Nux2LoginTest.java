package com.path.base.nux2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.MainActivity;
import com.path.activities.composers.ShareMomentActivity;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.activities.nux.NuxSplashScreen;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The launcher's splash log-in button opens the login screen, which signs in at the API stand-in and lands home,
 * which shows the user's cover; the login lasts into the next start of the launcher.
 */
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
        KirbyEntryPointActivity launcher = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent splashIntent = shadowOf(launcher).getNextStartedActivity();
        NuxSplashScreen splash = Robolectric.buildActivity(NuxSplashScreen.class, splashIntent).setup().get();
        Views.tap(splash.findViewById(R.id.nux_splash_login));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Nux2Activity.class.getName(), next.getComponent().getClassName());

        Nux2Activity login = Robolectric.buildActivity(Nux2Activity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        EditText username = login.findViewById(R.id.nux_login_username);
        EditText password = login.findViewById(R.id.nux_login_password);
        username.setText("ann@example.com");
        Views.tap(login.findViewById(R.id.next_btn));
        assertEquals(login.getString(R.string.nux_empty_passwordl), String.valueOf(password.getError()));

        password.setText("secret1");
        ImageView eye = login.findViewById(R.id.nux_login_password_eye); // the eye shows its word, another once tapped
        assertNotNull(eye.getDrawable());
        Drawable masked = eye.getDrawable().getCurrent();
        Views.tap(eye);
        assertNotSame(masked, eye.getDrawable().getCurrent());
        Views.tap(login.findViewById(R.id.next_btn));
        StandIn.waitFor(login::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals(8, shadowOf(login).getResultCode());
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals(userId, UserSession.getInstance().getUserId());

        // the result goes back through the splash to the launcher, which opens the home screen
        shadowOf(splash).receiveResult(next, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(splash.isFinishing());
        assertEquals(3, shadowOf(splash).getResultCode());
        shadowOf(launcher).receiveResult(splashIntent, 3, shadowOf(splash).getResultIntent());
        Intent homeIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), homeIntent.getComponent().getClassName());
        // the home screen shows her own cover; she leaves the app, the home screen pauses
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, homeIntent).setup();
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the pages come a moment after the screen
            return Views.hasText(home.get().getWindow().getDecorView(), "Ann Lee");
        });
        home.pause().stop();

        // the login lasts: the next start with a link opens the share screen, and the thought reaches the server
        KirbyEntryPointActivity again = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://compose/thought"))).setup().get();
        ShadowLooper.idleMainLooper();
        Intent compose = shadowOf(again).getNextStartedActivity();
        assertEquals(ShareMomentActivity.class.getName(), compose.getComponent().getClassName());
        ShareMomentActivity share = Robolectric.buildActivity(ShareMomentActivity.class, compose).setup().get();
        ((EditText) share.findViewById(R.id.edit_text)).setText("home again");
        share.onOptionsItemSelected(new RoboMenuItem(R.id.post_button));
        StandIn.waitFor(() -> !PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().isEmpty());
        assertEquals("home again", PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0).headline);
        assertTrue(api.isSignedIn(userId));
    }

    @Test
    public void loginInATurkishLocaleKeepsTheAddress() throws Exception {
        Locale deviceLocale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR")); // there an upper-case I lower-cases to a dotless one
        try {
            logInFromSplash(api, "Ida@example.com", "secret1", "Ida", "Lee");
        } finally {
            Locale.setDefault(deviceLocale);
        }
        assertTrue(App.getPreviousLogins().toString(), App.getPreviousLogins().contains("ida@example.com"));
    }

    @Test
    public void loginRefusedWithAPlainTextAnswerShowsTheLoginError() throws Exception {
        api.addUser("ann@example.com", "secret1", "Ann", "Lee");
        api.answerNextSignIn(401, "Unauthorized"); // no JSON error in the body
        KirbyEntryPointActivity launcher = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        NuxSplashScreen splash = Robolectric.buildActivity(NuxSplashScreen.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        Views.tap(splash.findViewById(R.id.nux_splash_login));
        Nux2Activity login = Robolectric.buildActivity(Nux2Activity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) login.findViewById(R.id.nux_login_username)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.nux_login_password)).setText("secret1");
        Views.tap(login.findViewById(R.id.next_btn));
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(login.getString(R.string.nux_login_error_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** Makes the account at the stand-in and logs it in as a user does: launcher, splash, Login, e-mail and password; returns its id. */
    public static String logInFromSplash(ApiServer api, String email, String password, String firstName, String lastName) throws Exception {
        String userId = api.addUser(email, password, firstName, lastName);
        KirbyEntryPointActivity launcher = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent splashIntent = shadowOf(launcher).getNextStartedActivity();
        NuxSplashScreen splash = Robolectric.buildActivity(NuxSplashScreen.class, splashIntent).setup().get();
        Views.tap(splash.findViewById(R.id.nux_splash_login));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Nux2Activity login = Robolectric.buildActivity(Nux2Activity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) login.findViewById(R.id.nux_login_username)).setText(email);
        ((EditText) login.findViewById(R.id.nux_login_password)).setText(password);
        Views.tap(login.findViewById(R.id.next_btn));
        StandIn.waitFor(login::isFinishing);
        shadowOf(splash).receiveResult(next, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        shadowOf(launcher).receiveResult(splashIntent, shadowOf(splash).getResultCode(), shadowOf(splash).getResultIntent());
        return userId;
    }
}
