package com.path.activities.feed;

import static com.path.activities.feed.PersistentFeedFragmentTest.openHomeTimeline;
import static com.path.activities.feed.PersistentFeedFragmentTest.post;
import static com.path.activities.feed.PersistentFeedFragmentTest.scrollUntil;
import static com.path.activities.feed.PersistentFeedFragmentTest.thought;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.path.R;
import com.path.activities.MainActivity;
import com.path.activities.PermalinkFragment;
import com.path.base.UserSession;
import com.path.base.controllers.CoverController;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.base.views.TabLayout;
import com.path.model.CoverModel;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;
import com.path.views.widget.fast.layout.MixedFeedLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The timeline cover's search bar puts the home feed in search mode (its cover cropped to the bar, its field's height),
 * which folds home's tab bar; a word searched there shows the moment holding it (moment/search) in place of the timeline;
 * an empty search runs nothing; back leaves the search and the tab bar comes back, and the timeline its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedSearchTest {
    private ApiServer api;

    /** Ann logged in, with a cover of a real size (480x360). */
    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        setCover();
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void searchFindsTheMomentWithTheWord() throws Exception {
        post(thought("a swim at the lake"));
        post(thought("bread for dinner"));
        MainActivity main = openHomeTimeline();
        scrollUntil(main, any -> main.getPersistentFeedFragment() != null && Views.hasText(main.getPersistentFeedFragment().listView, "bread for dinner"));
        ListView list = main.getPersistentFeedFragment().listView; // the timeline tab's list

        list.setSelection(0); // back up to the cover, whose search view opens the search
        ShadowLooper.idleMainLooper();
        View coverRow = list.findViewById(R.id.cover), coverPhoto = list.findViewById(R.id.cover_user_photo); // the timeline's cover row
        int coverHeight = coverRow.getHeight();
        Views.tap(main.findViewById(R.id.feed_cover_search_view));
        EditText field = main.findViewById(R.id.search_edit_text);
        View bar = main.findViewById(R.id.feed_search_container);
        ImageView cover = bar.findViewById(R.id.cover_image); // the bar's ground: her 480x360 cover, once loaded
        StandIn.waitFor(() -> cover.getDrawable() != null && cover.getDrawable().getIntrinsicHeight() > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the bar shows 200 ms after the tap
        assertTrue(cover.isShown()); // the bar has its field's height (with the status bar's margin above it), her cover cropped to it
        assertEquals(main.findViewById(R.id.search_edit_text_container).getBottom(), bar.getHeight());
        assertEquals(bar.getHeight(), cover.getHeight());
        field.setText("lake");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandIn.waitFor(() -> {
            list.setSelection(list.getHeaderViewsCount());
            return Views.hasText(list, "a swim at the lake") && !Views.hasText(list, "bread for dinner");
        });
        View tabs = main.findViewById(R.id.main_tab_layout); // home's tab bar folds while the timeline searches
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, tabs.getHeight());
        assertTrue(coverRow.getLayoutParams().height < coverHeight); // the search folds the cover row, its photo hidden
        assertEquals(View.INVISIBLE, coverPhoto.getVisibility());
        View plus = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.chooser_plus_button); // the compose button is off while it searches,
        Instrumentation phone = InstrumentationRegistry.getInstrumentation(); // also when home shows again
        phone.callActivityOnPause(main);
        phone.callActivityOnStop(main);
        phone.callActivityOnRestart(main);
        phone.callActivityOnStart(main);
        phone.callActivityOnResume(main);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(plus.isShown());

        field.setText("");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        assertTrue(Views.hasText(list, "a swim at the lake")); // the results stay: no search ran
        assertFalse(Views.hasText(list, "bread for dinner"));

        field.setText("zebra"); // a word no moment holds: its header and the empty list's end stay, no more is fetched
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View header = main.findViewById(R.id.search_header_bar_container);
        StandIn.waitFor(() -> header.isShown() && Views.hasText(header, "Feed search moments: 0") && list.findViewById(R.id.eof).isShown());
        for (int i = 0; i < 40; i++) { // ~2 s
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Views.tappable(header);
            assertTrue(list.findViewById(R.id.eof).isShown());
        }
        assertFalse(Views.hasText(list, "a swim at the lake"));

        Views.tap(header.findViewById(R.id.close_search_button)); // the results' close button clears the search, in it
        main.onBackPressed(); // back leaves the search: the tab bar comes back, its tabs usable
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Views.tap(((TabLayout) tabs).getTab(1).getView());
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.fragment_viewpager)).getCurrentItem());
        assertTrue(plus.isShown());
        assertEquals(coverHeight, coverRow.getLayoutParams().height); // and the cover row comes back with its photo
        assertEquals(View.VISIBLE, coverPhoto.getVisibility());
        Views.tap(((TabLayout) tabs).getTab(0).getView()); // and the timeline holds its own rows again
        scrollUntil(main, any -> Views.hasText(any, "bread for dinner") && Views.hasText(any, "a swim at the lake"));
    }

    /** B: on a fresh start home shows her rows, with her real-sized cover, and a tap reaches them. */
    @Test
    public void freshHomeShowsHerRowsToTap() throws Exception {
        post(thought("a swim at the lake"));
        MainActivity main = openHomeTimeline(); // no search yet: its bar and suggestions stay hidden, over none of her rows
        ListView list = scrollUntil(main, rows -> Views.hasText(rows, "a swim at the lake"));
        assertFalse(main.findViewById(R.id.search_edit_text).isShown());
        assertFalse(main.findViewById(R.id.feed_search_scroll_view).isShown());
        View text = Views.find(list, MixedFeedLayout.class).findViewById(R.id.thought_main);
        Views.touch(text); // a finger on her row's thought opens its moment
        List<String> opened = new ArrayList<>(); // (home's first coach mark may open too)
        StandIn.waitFor(() -> { // the row's options are made in the background
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                opened.add(next.getStringExtra("INTENT_FRAGMENT"));
            }
            return opened.contains(PermalinkFragment.class.getCanonicalName());
        });
    }

    /** Her cover: a 480x360 picture uploaded as one she picks is, there once the app holds it. */
    static void setCover() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        CoverController.getInstance().uploadCoverWithStickers(Uri.fromFile(picture), null);
        StandIn.waitFor(() -> CoverModel.getInstance().get(UserSession.getInstance().getUserId()).mediumUrl != null);
    }
}
