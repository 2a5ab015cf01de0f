package com.path.activities;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.path.PathApiClient;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.model.CoverModel;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A link to Bob by his hash (path://profile/{hash}, user/mapping's) or, once he is her friend, by his id
 * (path://users/{id}) opens his page over Ann's home screen; on its first opening it shows the friend they share and
 * stays open (his cover is fetched by his id: asked by a messaging id, the fetch failed and closed the page when its
 * failure came first); once she has seen his page, a link to add him (path://user_add/{id}, what a scanned p:// code
 * becomes) opens it and sends him a friend request (the page sends it only for a user whose cover or record the app
 * holds); there the more button blocks him.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendPopoverLinkTest {
    private ApiServer api;
    private String annId;
    private String bobId;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        bobId = api.addUser("bob@example.com", "secret2", "Bob", "Ray");
        annId = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void userLinksSendTheRequestAndOpenThePage() throws Exception {
        String carlId = api.addUser("carl@example.com", "secret3", "Carl", "Moe");
        api.addFriends(annId, carlId);
        api.addFriends(bobId, carlId);
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                started(open("path://profile/" + PathApiClient.getInstance().getUserHash(bobId)), MainActivity.class)).setup().get();
        FriendPopover page = Robolectric.buildActivity(FriendPopover.class, started(home, FriendPopover.class)).setup().get();
        StandIn.waitFor(() -> "Bob Ray".equals(page.nameText.getText().toString()));
        StandIn.waitFor(() -> Views.hasText(page.listView, "Carl Moe")); // on the first opening, the friend they share
        assertFalse(page.isFinishing()); // the page stays open
        StandIn.waitFor(() -> CoverModel.getInstance().get(bobId) != null); // Ann has seen Bob's page: his cover is kept
        page.finish();

        FriendPopover again = Robolectric.buildActivity(FriendPopover.class, started(open("path://user_add/" + bobId), FriendPopover.class)).setup().get();
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the request goes a moment after the page shows
            return PathApiClient.getInstance().getUser(bobId).getUser().isOutgoingRequest();
        });

        Views.tap(again.moreButton); // not her friend: his page's more button offers report and block, and block
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // sure?
        StandIn.waitFor(() -> !PathApiClient.getInstance().getBlockedUsers(null, null).users.isEmpty());
    }

    /** A friend's link (path://users/{id}) opens his page over Ann's home screen, which shows her own cover; his page
     * lists the friend they share under its header and offers no request to accept. */
    @Test
    public void friendsLinkOpensHisPage() throws Exception {
        api.addFriends(annId, bobId);
        String carlId = api.addUser("carl@example.com", "secret3", "Carl", "Moe");
        api.addFriends(annId, carlId);
        api.addFriends(bobId, carlId);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, started(open("path://users/" + bobId), MainActivity.class)).setup().get();
        FriendPopover page = Robolectric.buildActivity(FriendPopover.class, started(home, FriendPopover.class)).setup().get();
        StandIn.waitFor(() -> page.nameText.isShown() && "Bob Ray".equals(page.nameText.getText().toString()));
        StandIn.waitFor(() -> Views.hasText(home.getWindow().getDecorView(), "Ann Lee"));
        StandIn.waitFor(() -> Views.hasText(page.listView, "Carl Moe"));
        assertFalse(page.addButton.isShown());
    }

    public static Activity open(String link) {
        return Robolectric.buildActivity(KirbyEntryPointActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    /** The intent of the screen the activity starts, skipping others (as the home screen's coach marks). */
    public static Intent started(Activity from, Class<?> screen) throws Exception {
        Intent[] found = new Intent[1];
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                found[0] = next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
