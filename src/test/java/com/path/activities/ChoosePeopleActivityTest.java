package com.path.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.composers.ShareMomentActivity;
import com.path.activities.composers.ShareMomentActivityTest;
import com.path.util.ActivityHelper;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;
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

/** The people picker (as the friends tab opens it) lists Ann's friend Bob; Bob picked, the thought becomes private to
 * him (his user id); from the share screen the same picker tags him in the thought. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePeopleActivityTest {
    private ApiServer api;
    private String bobId;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        bobId = api.addUser("bob@example.com", "secret2", "Bob", "Ray");
        api.addFriends(StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee"), bobId);
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void pickedFriendGetsThePrivateThought() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MomentData thought = new MomentData();
        thought.setMomentType(Moment.MomentType.thought); // as the thought composer holds it
        ChoosePeopleActivity picker = Robolectric.buildActivity(ChoosePeopleActivity.class,
                ChoosePeopleActivity.createPrivateSharingIntent(caller, thought)).setup().get();
        pickBob(picker);
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.next));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        MomentData picked = ActivityHelper.getExtra(shadowOf(picker).getResultIntent(), MomentData.class);

        assertEquals("Bob", picked.privatelySharedPeople.get(0).firstName);
        assertEquals(bobId, picked.privatelySharedPeople.get(0).id); // a Path user: the moment's allowed_user_ids
        assertTrue(picked.isPrivate());
    }

    /** The share screen's people button opens the tagging picker; Bob, found there by name, is tagged in the posted thought. */
    @Test
    public void friendFoundInTheTaggingPickerIsTaggedInTheThought() throws Exception {
        ShareMomentActivity share = ShareMomentActivityTest.compose();
        Views.tap(share.findViewById(R.id.add_people_button));
        Intent pick = shadowOf(share).getNextStartedActivityForResult().intent;
        ChoosePeopleActivity picker = Robolectric.buildActivity(ChoosePeopleActivity.class, pick).setup().get();
        StandIn.waitFor(() -> Views.hasText(picker.findViewById(R.id.people_picker_list_view), "Bob Ray")); // his friends are fetched
        ((EditText) picker.findViewById(R.id.search_box)).append("Bo");
        ShadowLooper.idleMainLooper(); // the list shows the people found
        pickBob(picker);
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.next));
        shadowOf(share).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ((EditText) share.findViewById(R.id.edit_text)).setText("dinner at eight");
        share.onOptionsItemSelected(new RoboMenuItem(R.id.post_button));
        StandIn.waitFor(() -> !PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().isEmpty());
        assertEquals(bobId, PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().get(0).peopleMetadata.get(0).id);
    }

    /** Taps Bob's first row in the picker's list. */
    private static void pickBob(ChoosePeopleActivity picker) throws Exception {
        ListView list = picker.findViewById(R.id.people_picker_list_view);
        StandIn.waitFor(() -> Views.hasText(list, "Bob Ray"));
        for (int row = 0; row < list.getChildCount(); row++) {
        }
        for (int row = 0; row < list.getChildCount(); row++) {
            if (Views.hasText(list.getChildAt(row), "Bob Ray")) {
                list.performItemClick(Views.tappable(list.getChildAt(row)), row + list.getFirstVisiblePosition(), row);
                return;
            }
        }
    }
}
