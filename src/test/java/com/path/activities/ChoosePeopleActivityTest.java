package com.path.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.path.R;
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

/** C10: the people picker (as the friends tab opens it) lists Ann's friend Bob; Bob picked, the thought becomes private to
 * him (his user id). */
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
        ListView list = picker.findViewById(R.id.people_picker_list_view);
        StandIn.waitFor(() -> Views.hasText(list, "Bob Ray"));
        for (int row = 0; row < list.getChildCount(); row++) {
            if (Views.hasText(list.getChildAt(row), "Bob Ray")) {
                list.performItemClick(list.getChildAt(row), row + list.getFirstVisiblePosition(), row);
            }
        }
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.next));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        MomentData picked = ActivityHelper.getExtra(shadowOf(picker).getResultIntent(), MomentData.class);

        assertEquals("Bob", picked.privatelySharedPeople.get(0).firstName);
        assertEquals(bobId, picked.privatelySharedPeople.get(0).id); // a Path user: the moment's allowed_user_ids
        assertTrue(picked.isPrivate());
    }
}
