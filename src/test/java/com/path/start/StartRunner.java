package com.path.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.base.activities.nux.NuxSplashScreen;
import com.path.stubs.api.ApiServer;
import com.path.stubs.xmpp.XmppServer;
import com.path.testing.Phone;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The host's part of the start (README: "Start"): Robolectric, with the tests' phone (testing.Phone), stands in for
 * the phone. Starts the API stand-in and the chat stand-in, points the app's host settings (BuildPrefs custom and messaging hosts) at them, lets Robolectric
 * create KirbyApp from the manifest, launches KirbyEntryPointActivity (with a path:// link from -Dstart.uri, or a shared text from -Dstart.text), follows
 * the screens it opens, prints the last screen's view tree (ids and texts) and writes it as a PNG (-Dstart.png).
 * With -Dstart.login=email:password:first:last it first makes that account at the stand-in and logs in as a user does
 * (launcher, splash, Login, e-mail and password, home), then starts the launcher again.
 * -Dstart.camera=<picture file> is held in front of the phone's camera.
 * -Dstart.people=email:password:first:last,... adds other accounts to the stand-in first.
 * Run: mvn -B -o test -Dtest=StartRunner [-Dstart.login=...] [-Dstart.people=...] [-Dstart.uri=path://...] [-Dstart.text=...] [-Dstart.camera=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {
    private ApiServer api;
    private XmppServer chat;

    @Before
    public void startApiStandIn() throws Exception {
        api = StandIn.start();
        chat = StandIn.startChat(api);
        Phone.setUp(); // the tests' phone
        String camera = System.getProperty("start.camera", ""); // a picture held in front of its camera
        Phone.Camera.inFront = camera.isEmpty() ? null : BitmapFactory.decodeFile(camera);
    }

    @After
    public void stopApiStandIn() {
        chat.stop();
        api.stop();
    }

    @Test
    public void start() throws Exception {
        for (String person : System.getProperty("start.people", "").split(",")) { // other accounts the stand-in holds
            if (!person.isEmpty()) {
                api.addUser(person.split(":")[0], person.split(":")[1], person.split(":")[2], person.split(":")[3]);
            }
        }
        String login = System.getProperty("start.login", "");
        String userId = login.isEmpty() ? null : logIn(login.split(":"));
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String uri = System.getProperty("start.uri", "");
        String text = System.getProperty("start.text", "");
        if (!uri.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        } else if (!text.isEmpty()) {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        }
        Activity activity = follow(Robolectric.buildActivity(KirbyEntryPointActivity.class, intent).setup()).get();
        for (int i = 0; i < 30; i++) { // what the screen fetches comes a moment after it opens
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        if (userId != null) {
            System.out.println("push tokens at the stand-in: " + api.getPushTokens(userId));
        }
        print(root, "");
        File png = new File(System.getProperty("start.png", "target/start.png"));
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** Opens each screen that the last one starts, as the phone would, and returns the last. */
    private static ActivityController<? extends Activity> follow(ActivityController<? extends Activity> controller) throws Exception {
        ShadowLooper.idleMainLooper();
        for (int hops = 0; hops < 5; hops++) {
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            for (int i = 0; next == null && controller.get().isFinishing() && i < 50; i++) { // a closed screen's load opens the next
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
                next = shadowOf(controller.get()).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("opens " + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            controller = Robolectric.buildActivity(type, next).setup();
            ShadowLooper.idleMainLooper();
        }
        return controller;
    }

    /** Makes the account and logs in from the launcher's splash; the screens' results go back as the phone hands them. */
    private String logIn(String[] account) throws Exception {
        String userId = api.addUser(account[0], account[1], account[2], account[3]);
        ActivityController<KirbyEntryPointActivity> start = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        KirbyEntryPointActivity launcher = start.get();
        Intent splashIntent = shadowOf(launcher).getNextStartedActivity();
        NuxSplashScreen splash = Robolectric.buildActivity(NuxSplashScreen.class, splashIntent).setup().get();
        splash.findViewById(R.id.nux_splash_login).performClick();
        Intent loginIntent = shadowOf(splash).getNextStartedActivity();
        System.out.println("log in through " + loginIntent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(loginIntent.getComponent().getClassName());
        Activity loginScreen = Robolectric.buildActivity(type, loginIntent).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) loginScreen.findViewById(R.id.nux_login_username)).setText(account[0]);
        ((EditText) loginScreen.findViewById(R.id.nux_login_password)).setText(account[1]);
        loginScreen.findViewById(R.id.next_btn).performClick();
        StandIn.waitFor(loginScreen::isFinishing);
        shadowOf(splash).receiveResult(loginIntent, shadowOf(loginScreen).getResultCode(), shadowOf(loginScreen).getResultIntent());
        shadowOf(launcher).receiveResult(splashIntent, shadowOf(splash).getResultCode(), shadowOf(splash).getResultIntent());
        ActivityController<? extends Activity> home = follow(start);
        System.out.println("logged in: " + home.get().getClass().getName());
        home.pause().stop(); // the user leaves the app
        return userId;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
