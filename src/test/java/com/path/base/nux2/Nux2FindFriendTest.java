package com.path.base.nux2;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.views.UserCardView;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The sign-up's find-friends step shows the stand-in's suggestions; adding one sends a friend request. */
@RunWith(RobolectricTestRunner.class)
public class Nux2FindFriendTest {
    private ApiServer api;

    @After
    public void stopApiStandIn() {
        api.stop();
    }

    @Test
    public void suggestedUserIsListedAndAdded() throws Exception {
        api = StandIn.start();
        String bobId = api.addUser("bob@example.com", "secret1", "Bob", "Ray");
        api.addUser("cat@example.com", "secret1", "Cat", "Ng");
        api.addUser("dan@example.com", "secret1", "Dan", "Oh");
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Nux2Activity.class)
                .putExtra("classExtra", Nux2FindFriendFragment.class).putExtra("stateExtra", 9);
        Nux2Activity nux = Robolectric.buildActivity(Nux2Activity.class, intent).setup().get();
        StandIn.waitFor(() -> card(nux.getWindow().getDecorView(), "Bob Ray") != null);

        TextView add = card(nux.getWindow().getDecorView(), "Bob Ray").findViewById(R.id.add_friend_button);
        assertEquals(nux.getString(R.string.text_follow), add.getText().toString());
        Views.tap(add);
        assertEquals(nux.getString(R.string.text_following), add.getText().toString());
        StandIn.waitFor(() -> PathApiClient.getInstance().getUser(bobId).getUser().isOutgoingRequest());
    }

    private static UserCardView card(View view, String name) {
        if (view instanceof UserCardView) {
            TextView text = view.findViewById(R.id.name_text);
            return name.equals(text.getText().toString()) ? (UserCardView) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                UserCardView found = card(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
