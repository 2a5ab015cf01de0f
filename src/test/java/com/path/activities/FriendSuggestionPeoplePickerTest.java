package com.path.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.path.R;
import com.path.base.activities.FragmentActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.services.UploadService;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** From Bob's friends page Ann opens the suggestion picker, which lists her friend Carl (not Bob's); Carl picked
 * and sent, the stand-in holds Ann's suggestion of Carl to Bob. */
@RunWith(RobolectricTestRunner.class)
public class FriendSuggestionPeoplePickerTest {
    private ApiServer api;
    private String annId;
    private String bobId;
    private String carlId;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        bobId = api.addUser("bob@example.com", "secret2", "Bob", "Ray");
        carlId = api.addUser("carl@example.com", "secret3", "Carl", "Moe");
        annId = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        api.addFriends(annId, bobId);
        api.addFriends(annId, carlId);
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void friendSuggestedToAFriend() throws Exception {
        FragmentActivity friends = Robolectric.buildActivity(FragmentActivity.class, FriendsFragmentTest.openFriendsOf(bobId)).setup().get();
        Views.tap((View) friends.findViewById(R.id.header_title).getParent());
        FriendSuggestionPeoplePicker picker = Robolectric.buildActivity(FriendSuggestionPeoplePicker.class,
                shadowOf(friends).getNextStartedActivity()).setup().get();
        ListView list = picker.findViewById(R.id.people_picker_list_view);
        StandIn.waitFor(() -> Views.hasText(list, "Carl Moe"));
        for (int row = 0; row < list.getChildCount(); row++) {
            if (Views.hasText(list.getChildAt(row), "Carl Moe")) {
                list.performItemClick(list.getChildAt(row), row + list.getFirstVisiblePosition(), row);
            }
        }
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.next));
        List<Intent> started = shadowOf(picker).getAllStartedServices();
        Intent upload = started.get(started.size() - 1); // the suggestions handed to the upload service
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES); // past the queue's first back-off after boot
        Robolectric.buildService(UploadService.class, upload).create().get().onStartCommand(upload, 0, 1);
        StandIn.waitFor(() -> Collections.singletonList(annId + ">" + carlId).equals(api.getFriendSuggestions(bobId)));
    }
}
