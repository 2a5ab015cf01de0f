package com.path.activities.friendlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.R;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.PortraitFragmentActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The friends search finds people at the server by name; clearing the search drops the results. */
@RunWith(RobolectricTestRunner.class)
public class IntegratedUserSearchFragmentTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        api.addUser("bob@example.com", "secret2", "Bob", "Ray");
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void searchFindsPeopleAndEmptySearchShowsNone() throws Exception {
        IntegratedUserSearchFragment search = openSearch();
        TextView field = search.getActivity().getWindow().getDecorView().findViewById(R.id.home_friends_search_field);
        field.setText("bob");
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // the field waits 250 ms after the last key
            return search.searchAdapter.getCount() > 0;
        });
        ShadowLooper.idleMainLooper();
        assertTrue(shows(search.getView().findViewById(R.id.home_friends_list), "Bob Ray"));

        field.setText("");
        ShadowLooper.idleMainLooper();
        assertEquals(0, search.searchAdapter.getCount());
    }

    @Test
    public void clearingTheSearchWhileItsServerRequestRunsShowsNoResults() throws Exception {
        IntegratedUserSearchFragment search = openSearch();
        TextView field = search.getActivity().getWindow().getDecorView().findViewById(R.id.home_friends_search_field);
        field.setText("bob");
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return search.footerProgress.getVisibility() == View.VISIBLE || search.searchAdapter.getCount() > 0;
        });
        field.setText(""); // before the server's reply reaches the main thread
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return search.footerProgress.getVisibility() != View.VISIBLE;
        });
        ShadowLooper.idleMainLooper();
        assertEquals(0, search.searchAdapter.getCount());
    }

    @Test
    public void openedSearchAndATapOnItsFieldLeaveTheFieldTakingTheTyping() {
        IntegratedUserSearchFragment search = openSearch();
        TextView field = search.getActivity().getWindow().getDecorView().findViewById(R.id.home_friends_search_field);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the screen clicks its field 300 ms after resuming
        assertTrue(field.hasFocus());
        Views.tap(field);
        assertTrue(field.hasFocus());
    }

    private static IntegratedUserSearchFragment openSearch() {
        PortraitFragmentActivity activity = Robolectric.buildActivity(PortraitFragmentActivity.class,
                BaseActivity.createIntent(RuntimeEnvironment.getApplication(), PortraitFragmentActivity.class,
                        IntegratedUserSearchFragment.class, null, null)).setup().get();
        return (IntegratedUserSearchFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
