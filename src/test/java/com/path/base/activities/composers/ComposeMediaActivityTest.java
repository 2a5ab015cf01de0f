package com.path.base.activities.composers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.MainActivity;
import com.path.activities.composers.ShareMomentActivity;
import com.path.activities.feed.PersistentFeedFragment;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.server.path.model2.Moment;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The media picker opened on its tab, by path://compose_movie, path://compose_tv, path://compose_book or the
 * home screen's compose menu (music), finds an item in the stand-in's catalog; the picked item is posted as a moment.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeMediaActivityTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void foundFilmIsPosted() throws Exception {
        Moment posted = pickAndPost(openLink("path://compose_movie"), ComposeMovieFragment.class, "quiet");
        assertEquals(Moment.MomentType.movie, posted.type);
        assertEquals("The Quiet Harbour", posted.getMovie().getTitle());
    }

    @Test
    public void foundTvShowIsPosted() throws Exception {
        Moment posted = pickAndPost(openLink("path://compose_tv"), ComposeTvFragment.class, "kitchen");
        assertEquals(Moment.MomentType.tv, posted.type);
        assertEquals("Kitchen Stories", posted.getTv().getItemTitle());
    }

    @Test
    public void foundBookIsPosted() throws Exception {
        Moment posted = pickAndPost(openLink("path://compose_book"), ComposeBookFragment.class, "long walk");
        assertEquals(Moment.MomentType.book, posted.type);
        assertEquals("The Long Walk Home", posted.getBook().title);
    }

    @Test
    public void songFoundFromTheComposeMenuIsPosted() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                PersistentFeedFragment.homeFeedIntent(RuntimeEnvironment.getApplication(), false)).setup();
        MainActivity main = home.get();
        ViewGroup menu = openComposeMenu();
        View plus = menu.findViewById(R.id.chooser_plus_button);
        Rect music = new Rect();
        Rect button = new Rect();
        menu.getChildAt(0).getHitRect(music);
        plus.getHitRect(button);
        assertFalse("music item under the plus button", Rect.intersects(music, button));
        Views.tap(menu.getChildAt(0)); // music, the menu's first item
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.pause().stop(); // the picker covers home
        Moment posted = pickAndPost(shadowOf(main).getNextStartedActivity(), ComposeMusicFragment.class, "night");
        assertEquals(Moment.MomentType.music, posted.type);
        assertEquals("Night Drive", posted.getItunesMusic().trackName);

        home.restart().resume(); // home shows again after the post; its plus button opens the menu for a second
        Views.tap(openComposeMenu().getChildAt(0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Moment.MomentType.music, pickAndPost(shadowOf(main).getNextStartedActivity(), ComposeMusicFragment.class, "night").type);
    }

    /** Opens the shown home screen's compose menu through its plus button, as a user does; returns the menu. */
    public static ViewGroup openComposeMenu() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the compose menu's popup shows
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Views.tap(menu.findViewById(R.id.chooser_plus_button)); // the menu opens out of its plus button
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // its items fan out on their arc
        return menu;
    }

    /** Opens the link through the launcher; returns the intent it starts. */
    private static Intent openLink(String link) {
        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        ShadowLooper.idleMainLooper();
        return shadowOf(entry).getNextStartedActivity();
    }

    /** Opens the media picker, searches the tab for the query, posts the one item found; returns it from the feed. */
    private static Moment pickAndPost(Intent next, Class<? extends Fragment> tab, String text) throws Exception {
        assertEquals(ComposeMediaActivity.class.getName(), next.getComponent().getClassName());
        ComposeMediaActivity media = Robolectric.buildActivity(ComposeMediaActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = null;
        for (Fragment f : media.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                list = f.getView().findViewById(R.id.list_view);
            }
        }
        EditText query = media.getWindow().getDecorView().findViewById(R.id.home_friends_search_field);
        query.setText(text);
        ListView results = list;
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return results.getAdapter() != null && results.getCount() == 1;
        });
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        Intent share = shadowOf(media).getNextStartedActivity();
        assertEquals(ShareMomentActivity.class.getName(), share.getComponent().getClassName());

        ShareMomentActivity screen = Robolectric.buildActivity(ShareMomentActivity.class, share).setup().get();
        int before = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().size();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.post_button));
        StandIn.waitFor(() -> PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().size() > before);
        List<Moment> feed = PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments();
        assertEquals(before + 1, feed.size());
        return feed.get(0);
    }
}
