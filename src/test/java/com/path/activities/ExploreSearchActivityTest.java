package com.path.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.path.base.activities.PortraitFragmentActivity;
import com.path.base.views.ExploreSearchResultGridItemView;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.jobs.moment.PostNormalMomentJob;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * path://explore/search finds a person by name, whose row opens the person's popover; a search matching
 * nothing shows the empty view with the query; a hashtag row opens the result page with the moment holding it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreSearchActivityTest {
    private ApiServer api;

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void searchFindsPeopleAndTags() throws Exception {
        api = StandIn.start();
        String bo = api.addUser("bo@example.com", "secret2", "Bo", "Kim");
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        MomentData data = new MomentData();
        data.setMomentType(Moment.MomentType.thought);
        data.thought = "the pier at #sunset";
        PostNormalMomentJob post = new PostNormalMomentJob(data);
        post.onAdded();
        post.onRun();

        ExploreSearchActivity search = (ExploreSearchActivity) open(Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://explore/search"))).setup().get());
        ExploreSearchAllFragment all = (ExploreSearchAllFragment) search.getSupportFragmentManager().getFragments().get(0);
        all.searchField.setText("Bo");
        waitTyped(() -> Views.hasText(all.recyclerView, "Bo Kim"));
        Views.tap(all.recyclerView.getChildAt(1)); // the row under the "People" header
        Intent popover = shadowOf(search).getNextStartedActivity();
        assertEquals(FriendPopover.class.getName(), popover.getComponent().getClassName());
        assertEquals(bo, popover.getStringExtra("userId"));

        all.searchField.setText("zzz");
        waitTyped(() -> all.emptyView.getVisibility() == View.VISIBLE && Views.hasText(all.emptyViewDescription, "zzz"));

        all.searchField.setText("suns");
        waitTyped(() -> Views.hasText(all.recyclerView, "sunset"));
        Views.tap(all.recyclerView.getChildAt(1)); // the row under the "Tags" header
        Activity page = open(search);
        ExploreSearchResultFragment result = (ExploreSearchResultFragment) ((PortraitFragmentActivity) page).getSupportFragmentManager().getFragments().get(0);
        StandIn.waitFor(() -> result.recyclerView.getChildCount() == 1 && Views.hasText(page.getWindow().getDecorView(), "#sunset"));
        assertEquals("the pier at #sunset", result.searchItems.get(0).moment.headline);

        // a cell bound empty and then with the result again shows the result's picture
        ExploreSearchResultGridItemView cell = (ExploreSearchResultGridItemView) result.recyclerView.getChildAt(0);
        cell.bind(null, "suns", result.clickListener);
        cell.bind(result.searchItems.get(0), "suns", result.clickListener);
        assertEquals(View.VISIBLE, cell.thumbnail.getVisibility());
    }

    /** The search field waits 250 ms after the last key: lets the clock run while waiting. */
    private static void waitTyped(Callable<Boolean> shown) throws Exception {
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return shown.call();
        });
    }

    /** The screen the activity started, built from its intent. */
    private static Activity open(Activity from) throws Exception {
        StandIn.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }
}
