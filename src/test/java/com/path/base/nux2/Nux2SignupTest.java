package com.path.base.nux2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.MainActivity;
import com.path.base.UserSession;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.services.UploadService;
import com.path.stubs.api.ApiServer;
import com.path.testing.Phone;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Sign up with e-mail and password, then name and birthday; the account is made at the API stand-in. A contact picked on the find-friends step gets her friend request. */
@RunWith(RobolectricTestRunner.class)
public class Nux2SignupTest {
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
    public void signupCreatesTheAccountAndLogsIn() throws Exception {
        String bobId = api.addUser("bob@example.com", "secret2", "Bob", "Ray");
        Phone.addContact("1", "Bob", "Ray", "bob@example.com");
        PerfAnalyzer.markAppInitialized();
        Nux2Activity nux = open();
        EditText email = nux.findViewById(R.id.nux_signup_email);
        EditText password = nux.findViewById(R.id.nux_signup_password);
        email.setText("new@example.com");
        password.setText("abc");
        Views.tap(nux.findViewById(R.id.skip_verify_btn));
        Views.tap(nux.findViewById(R.id.next_btn));
        assertEquals(nux.getString(R.string.nux_invalid_password), String.valueOf(password.getError()));

        password.setText("secret1");
        ImageView eye = nux.findViewById(R.id.nux_signup_password_eye); // the eye shows its word, another once tapped
        assertNotNull(eye.getDrawable());
        Drawable masked = eye.getDrawable().getCurrent();
        Views.tap(eye);
        assertNotSame(masked, eye.getDrawable().getCurrent());
        Views.tap(nux.findViewById(R.id.next_btn));
        StandIn.waitFor(() -> current(nux) instanceof Nux2FullnameFragment);
        nameTheAccount(nux);

        // Her contact Bob, matched at the stand-in, is listed unchecked; his add button picks him and done sends the request
        ListView list = nux.findViewById(R.id.nux_invite_friends_chooser_list);
        StandIn.waitFor(() -> contactRow(list, "Bob Ray") != null);
        TextView add = contactRow(list, "Bob Ray").findViewById(R.id.add_friend_button);
        assertFalse(add.getText().toString().isEmpty()); // a worded button
        assertFalse(add.isSelected());
        Views.tap(add);
        assertTrue(contactRow(list, "Bob Ray").findViewById(R.id.add_friend_button).isSelected());
        assertTrue(Views.hasText(list, nux.getString(R.string.nux2_signup_all_all_contacts))); // invite all shows
        Views.tap(nux.findViewById(R.id.done_btn));
        ShadowLooper.idleMainLooper();
        assertTrue(nux.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(nux).getResultCode());
        assertEquals("Ann", UserSession.getInstance().getFirstName());
        // the stored session opens the home screen from the launcher
        KirbyEntryPointActivity launcher = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // done handed the pick to the upload service, which the phone runs once the queue's first back-off is over
        Intent upload;
        do {
            upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!upload.hasExtra("friendRequestIds"));
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        StandIn.waitFor(() -> PathApiClient.getInstance().getUser(bobId).getUser().isOutgoingRequest());
    }

    /** The find-friends list's row of a contact (the suggestions above it are cards of another kind). */
    private static View contactRow(ListView list, String name) {
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.text_view);
            if (text != null && name.equals(String.valueOf(text.getText()))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static Nux2Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Nux2Activity.class)
                .putExtra("classExtra", Nux2SignupFragment.class).putExtra("stateExtra", 8);
        Nux2Activity nux = Robolectric.buildActivity(Nux2Activity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return nux;
    }

    /** The name and birthday step, whose next makes the account; then the find-friends step. */
    static void nameTheAccount(Nux2Activity nux) throws Exception {
        ((EditText) nux.findViewById(R.id.nux_signup_fullname)).setText("Ann Lee");
        Views.tap(nux.findViewById(R.id.nux_signup_birthday_picker));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Views.tap(nux.findViewById(R.id.next_btn));
        StandIn.waitFor(() -> current(nux) instanceof Nux2FindFriendFragment);
    }

    static Fragment current(Nux2Activity nux) {
        return nux.getSupportFragmentManager().findFragmentById(R.id.frame);
    }
}
