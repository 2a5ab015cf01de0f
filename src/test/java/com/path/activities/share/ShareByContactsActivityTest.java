package com.path.activities.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.util.performance.PerfAnalyzer;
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
import org.robolectric.shadows.ShadowAlertDialog;

/** The phone's contacts, once Ann lets them be sent, are listed as on Path (Carl, a stand-in user matched by his hashed
 * e-mail, and so not to invite) or to invite (Dora); Dora's invite goes to the stand-in by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class ShareByContactsActivityTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        api.addUser("carl@example.com", "secret3", "Carl", "Moe");
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        Phone.addContact("1", "Carl", "Moe", "carl@example.com");
        Phone.addContact("2", "Dora", "Fox", "dora@example.com");
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void contactsMatchedAndOneInvited() throws Exception {
        ShareByContactsActivity activity = Robolectric.buildActivity(ShareByContactsActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = activity.findViewById(R.id.list_view);
        StandIn.waitFor(() -> Views.hasText(list, "Carl Moe"));
        assertTrue(Views.hasText(list, activity.getString(R.string.friend_finder_contacts_on_path)));
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920); // a phone's screen: the two sections' rows
        int carlRows = 0;
        for (int row = 0; row < list.getChildCount(); row++) {
            carlRows += Views.hasText(list.getChildAt(row), "Carl Moe") ? 1 : 0;
        }
        assertEquals(1, carlRows); // on Path, not to invite
        assertTrue(Views.hasText(list, "Dora Fox"));
        ((EditText) activity.findViewById(R.id.searchText)).setText("Dora"); // the search narrows the list to her row
        StandIn.waitFor(() -> Views.hasText(list, "Dora Fox"));
        for (int row = 0; row < list.getChildCount(); row++) {
            View item = list.getChildAt(row);
            if (Views.hasText(item, "Dora")) {
                Views.tap(item.findViewById(R.id.add_friend_button));
            }
        }
        StandIn.waitFor(() -> !PathApiClient.getInstance().fetchInvites(null).invites.isEmpty());
        assertEquals("dora@example.com", PathApiClient.getInstance().fetchInvites(null).invites.get(0).destination);
    }
}
