package com.path.activities.feed;

import static com.path.activities.feed.PersistentFeedFragmentTest.openHomeTimeline;
import static com.path.activities.feed.PersistentFeedFragmentTest.post;
import static com.path.activities.feed.PersistentFeedFragmentTest.scrollUntil;
import static com.path.activities.feed.PersistentFeedFragmentTest.thought;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.path.R;
import com.path.activities.MainActivity;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;
import com.path.views.search.SearchTermItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * A search bookmarked by a finger on the results header's button, below the search bar with her cover, is kept at the
 * server (moment/search/bookmarks/add); the emptied search field lists it with the suggestions, a tap on it runs that
 * search again, and its close button deletes it (moment/search/bookmarks/delete).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedSearchBookmarkTest {
    private ApiServer api;

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void bookmarkedSearchIsKeptListedRunAndDeleted() throws Exception {
        api = StandIn.start();
        String me = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized();
        FeedSearchTest.setCover();
        post(thought("a swim at the lake"));
        post(thought("bread for dinner"));
        MainActivity main = openHomeTimeline();
        scrollUntil(main, any -> main.getPersistentFeedFragment() != null && Views.hasText(main.getPersistentFeedFragment().listView, "bread for dinner"));
        ListView list = main.getPersistentFeedFragment().listView;
        list.setSelection(0); // back up to the cover, whose search view opens the search
        ShadowLooper.idleMainLooper();
        Views.tap(main.findViewById(R.id.feed_cover_search_view));
        EditText field = main.findViewById(R.id.search_edit_text);
        ImageView cover = main.findViewById(R.id.feed_search_container).findViewById(R.id.cover_image); // her cover in the bar
        waitTyped(() -> cover.isShown() && cover.getDrawable() != null && cover.getDrawable().getIntrinsicHeight() > 0);

        search(field, list, "lake", "a swim at the lake", "bread for dinner");
        Views.touch(main.findViewById(R.id.bookmark_button)); // the results header's bookmark, below the bar
        waitTyped(() -> api.getSearchBookmarks(me).equals(Collections.singletonList("lake")));

        search(field, list, "bread", "bread for dinner", "a swim at the lake");
        ViewGroup bookmarks = main.findViewById(R.id.feed_search_bookmarks_container);
        empty(field);
        waitTyped(() -> Views.hasText(bookmarks, "lake"));
        int[] term = new int[2], bar = new int[2]; // the bookmark on its own row, below the search bar and its header
        bookmarks.getChildAt(0).getLocationInWindow(term);
        for (View above : new View[] {main.findViewById(R.id.feed_search_container), main.findViewById(R.id.search_header_bar_container)}) {
            above.getLocationInWindow(bar);
            assertTrue(!above.isShown() || term[1] >= bar[1] + above.getHeight());
        }
        SearchTermItem suggestion = Views.find(main.findViewById(R.id.feed_search_suggestions_container_left), SearchTermItem.class);
        int icon = suggestion.findViewById(R.id.search_term_icon).getHeight(); // a chip around its icon, not a block
        assertTrue(suggestion.getHeight() <= suggestion.getPaddingTop() + icon + suggestion.getPaddingBottom());
        Views.tap(bookmarks.getChildAt(0));
        waitTyped(() -> {
            list.setSelection(list.getHeaderViewsCount());
            return Views.hasText(list, "a swim at the lake") && !Views.hasText(list, "bread for dinner");
        });

        empty(field);
        waitTyped(() -> Views.hasText(bookmarks, "lake"));
        Views.tap(bookmarks.getChildAt(0).findViewById(R.id.expander));
        waitTyped(() -> bookmarks.getChildCount() == 0);
        waitTyped(() -> api.getSearchBookmarks(me).isEmpty());
    }

    /** A pause, a tap on the search field, which is then emptied. */
    private static void empty(EditText field) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a person's pause: the field sends its text 500 ms after the last change
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        field.setText("");
    }

    /** Lets the clock run while waiting: the field waits for the typing to stop, and the panel fades in and out. */
    private static void waitTyped(Callable<Boolean> shown) throws Exception {
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return shown.call();
        });
    }

    private static void search(EditText field, ListView list, String query, String found, String left) throws Exception {
        field.setText(query); // a search's results replace the timeline
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitTyped(() -> {
            list.setSelection(list.getHeaderViewsCount());
            return Views.hasText(list, found) && !Views.hasText(list, left);
        });
    }
}
