package com.path.activities.composers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.base.App;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.providers.composer.ComposeThoughtUri;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * path://compose/thought opens the share screen; an empty thought is refused with a toast, a written one is
 * handed to the upload jobs and the screen closes; a typed hashtag suggests the tags used with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareMomentActivityTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void thoughtIsPostedAndAnEmptyOneRefused() throws Exception {
        ShareMomentActivity share = compose();
        share.onOptionsItemSelected(new RoboMenuItem(R.id.post_button));
        assertEquals(share.getString(R.string.share_moment_empty_thought), ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());

        share.editText.setText("  a quiet evening  ");
        share.onOptionsItemSelected(new RoboMenuItem(R.id.post_button));
        ShadowLooper.idleMainLooper();
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertEquals("a quiet evening", share.composer.getMomentData().thought);
    }

    /**
     * With the tags FetchSentencesJob fetched at the home screen, a typed known tag shows those used with it; a
     * pick joins the thought.
     */
    @Test
    public void typedTagShowsTheTagsUsedWithIt() throws Exception {
        PersistentFeedFragmentTest.post(PersistentFeedFragmentTest.thought("first cup #coffee #morning"));
        PerfAnalyzer.markAppInitialized();
        PersistentFeedFragmentTest.openHomeTimeline();
        StandIn.waitFor(() -> App.suggestions != null);

        ShareMomentActivity share = compose();
        share.editText.setText("rainy day #tea");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, share.tagSuggestionView.getVisibility());

        share.editText.append(" #coffee");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the panel fades in
        assertTrue(Views.hasText(share.tagSuggestionView, "#morning"));

        ViewGroup page = (ViewGroup) ((ViewGroup) share.tagSuggestionView.findViewById(R.id.pager)).getChildAt(0);
        Views.tap(((ViewGroup) page.getChildAt(0)).getChildAt(0)); // the "#morning" bubble
        assertEquals("rainy day #tea #coffee #morning", share.composer.getMomentData().thought);
    }

    /** Opens the share screen as path://compose/thought does. */
    public static ShareMomentActivity compose() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ComposeThoughtUri uri = InternalUri.parse("path://compose/thought");
        Intent[] opened = new Intent[1];
        uri.getFragmentClass(caller, new InternalUri.FragmentClassCallback() {
            @Override public void handleIntent(Intent intent, boolean forResult) { opened[0] = intent; }
            @Override public void handleIntentWithTransition(Intent i, boolean f, int a, int b, int c) { }
            @Override public void handleUri(String u, boolean f) { }
            @Override public void handleProviderFragment(InternalUriProvider p, Class h, Class c, boolean f) { }
        }, false);
        assertEquals(ShareMomentActivity.class.getName(), opened[0].getComponent().getClassName());
        return Robolectric.buildActivity(ShareMomentActivity.class, opened[0]).setup().get();
    }
}
