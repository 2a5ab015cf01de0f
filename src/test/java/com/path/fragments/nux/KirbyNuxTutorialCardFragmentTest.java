package com.path.fragments.nux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.MainActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.controllers.KirbyNuxTutorialController;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The home screen's popover path://welcome-tutorial shows the welcome cards, their text on the card's light ground; next pages through them and the last one completes the tutorial. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the card drawn as the phone draws it
public class KirbyNuxTutorialCardFragmentTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void welcomeCardsPageToTheEndAndComplete() throws Exception {
        KirbyEntryPointActivity link = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://home/path://welcome-tutorial"))).setup().get();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(link).getNextStartedActivity()).setup().get();
        StandIn.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("WELCOME_TUTORIAL") != null);
        View root = activity.getSupportFragmentManager().findFragmentByTag("WELCOME_TUTORIAL").getView();
        String welcome = activity.getString(R.string.kirby_nux_tutorial_welcome_title, activity.getString(R.string.app_welcome_name));
        String messaging = activity.getString(R.string.nux_messaging_title);
        StandIn.waitFor(() -> Views.hasText(root, welcome));
        TextView title = root.findViewById(R.id.tutorial_card_title); // the card's text reads on its own light ground
        int[] at = new int[2];
        int[] rootAt = new int[2];
        title.getLocationInWindow(at);
        root.getLocationInWindow(rootAt);
        Bitmap card = Views.drawn(root);
        int ground = card.getPixel(at[0] - rootAt[0] + 1, at[1] - rootAt[1] + 1);
        assertEquals(255, Color.alpha(ground));
        assertTrue(brightness(ground) - brightness(title.getCurrentTextColor()) > 120);
        assertFalse(KirbyNuxTutorialController.getInstance().isCompleted());
        View next = root.findViewById(R.id.tutorial_right_button);
        assertNotNull(next);
        Views.tap(next);
        StandIn.waitFor(() -> Views.hasText(root, messaging));
        Views.tap(next);
        assertTrue(KirbyNuxTutorialController.getInstance().isCompleted());
    }

    private static int brightness(int color) {
        return (Color.red(color) * 3 + Color.green(color) * 6 + Color.blue(color)) / 10;
    }
}
