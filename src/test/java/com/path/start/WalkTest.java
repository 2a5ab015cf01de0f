package com.path.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.path.R;
import com.path.activities.CoachmarkForNaviActivity;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.MainActivity;
import com.path.base.activities.nux.NuxSplashScreen;
import com.path.stubs.api.ApiServer;
import com.path.stubs.xmpp.XmppServer;
import com.path.testing.Phone;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** A user's first walk on a 360x740 dp phone: every control touched is on the screen, has a size and takes the touch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class WalkTest {
    private ApiServer api;
    private XmppServer chat;

    @Before
    public void setUp() throws Exception {
        api = StandIn.start();
        chat = StandIn.startChat(api);
        Phone.setUp();
    }

    @After
    public void tearDown() {
        chat.stop();
        api.stop();
    }

    @Test
    public void logInAndVisitEachTab() throws Exception {
        api.addUser("ann@example.com", "secret1", "Ann", "Lee");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity launcher = Robolectric.buildActivity(KirbyEntryPointActivity.class, launch).setup().get();
        Intent splashIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(NuxSplashScreen.class.getName(), splashIntent.getComponent().getClassName());
        Activity splash = open(splashIntent);

        touch(splash.findViewById(R.id.nux_splash_login));
        Intent loginIntent = shadowOf(splash).getNextStartedActivity();
        assertTrue("Login opens the login screen", loginIntent != null);
        Activity login = open(loginIntent);
        EditText email = login.findViewById(R.id.nux_login_username);
        EditText password = login.findViewById(R.id.nux_login_password);
        Views.touch(email);
        email.setText("ann@example.com");
        Views.touch(password);
        password.setText("secret1");
        touch(login.findViewById(R.id.next_btn));
        StandIn.waitFor(login::isFinishing);

        // the results go back as the phone hands them; then the user starts the app again
        shadowOf(splash).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        shadowOf(launcher).receiveResult(splashIntent, shadowOf(splash).getResultCode(), shadowOf(splash).getResultIntent());
        Activity again = Robolectric.buildActivity(KirbyEntryPointActivity.class, launch).setup().get();
        Intent mainIntent = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        Activity main = open(mainIntent);

        Intent coachmarkIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(CoachmarkForNaviActivity.class.getName(), coachmarkIntent.getComponent().getClassName());
        Activity coachmark = open(coachmarkIntent);
        touch(shown(coachmark.getWindow().getDecorView(), R.id.lets_talk_btn));
        assertTrue("its button closes the coachmark", coachmark.isFinishing());

        // Explore, Friends, Moments, then Home again: each touch on a tab shows its page
        ViewGroup tabs = main.findViewById(R.id.main_tab_layout);
        ViewPager pager = main.findViewById(R.id.fragment_viewpager);
        assertEquals(4, tabs.getChildCount());
        for (int tab : new int[] {1, 2, 3, 0}) {
            touch(tabs.getChildAt(tab));
            assertEquals("the touch on tab " + tab + " shows its page", tab, pager.getCurrentItem());
        }
    }

    /** A finger on the view; the view takes the click when the main thread next runs. */
    private static void touch(View view) throws Exception {
        Views.touch(view);
        settle();
    }

    /** The shown view with the id (the coachmark's pages each hold one; only the current page shows its own). */
    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** What a screen loads comes a moment after it opens. */
    private static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }
}
