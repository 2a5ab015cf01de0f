/*
 * Hosts the music, movie and book composer fragments as action-bar tabs in a ViewPager and turns a
 * picked item into a moment. A tap in any tab posts a MediaSelectedEvent. This activity receives
 * it on the main thread and asks the tab fragment of the event's class to fill the MomentData held
 * by ComposeHelper. It then either returns that data to its caller or opens ShareMomentActivity,
 * depending on how it was launched. ComposerAdapter tracks instantiated tab fragments by position
 * and class so the search key and page changes can open or close their search.
 */
package com.path.activities.composers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.google.inject.Inject;
import com.path.R;
import com.path.activities.ActionBarActivity;
import com.path.base.events.MediaSelectedEvent;
import com.path.server.path.request.MomentData;
import com.path.util.ActivityHelper.LocationAccuracy;
import com.path.common.util.IntentBuilder;
import com.path.common.util.guava.ImmutableMap;
import com.path.common.util.guava.Maps;
import com.path.views.TabsAdapter;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class ComposeMediaActivity extends ActionBarActivity {

    /**
     * Tabs are added in this map's iteration order and the first one is selected at start; keys
     * are tab title string ids.
     */
    private static Map<Integer, Class<? extends Fragment>> composerTabs = ImmutableMap.<Integer, Class<? extends Fragment>>builder()
            .put(R.string.compose_music, ComposeMusicFragment.class)
            .put(R.string.compose_movie, ComposeMovieFragment.class)
            .put(R.string.compose_book, ComposeBookFragment.class)
            .build();

    @InjectView(R.id.tabs)
    ViewPager viewPager;

    @Inject private EventBus eventBus;

    private ComposerAdapter composerAdapter;

    private ComposeHelper composeHelper;

    private static final String FINISH_ON_CHOOSE_KEY = "finish_on_choose";

    /**
     * Launch for picking only: the chosen moment data is returned as this activity's result.
     */
    public static Intent intentForMediaSelection(Context context) {
        Intent i = new Intent(context, ComposeMediaActivity.class);
        i.putExtra(FINISH_ON_CHOOSE_KEY, true);
        return i;
    }

    /**
     * Launch for sharing: a chosen item opens ShareMomentActivity instead of returning.
     */
    public static Intent intentForSharing(Context context) {
        Intent i = new Intent(context, ComposeMediaActivity.class);
        i.putExtra(FINISH_ON_CHOOSE_KEY, false);
        return i;
    }

    @Override
    protected String getName() {
        return null;
    }

    @Override
    protected String getSubtitle() {
        return null;
    }

    @Override
    protected void setUpActionBar() {
        // the action bar is set up for tabs in onCreate
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.m_tabbed_compose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Adds the home flag while keeping the display options already set.
        actionBar.setDisplayOptions(actionBar.getDisplayOptions() | ActionBar.DISPLAY_SHOW_HOME);

        composeHelper = new ComposeHelper(this);
        // No type is given here; the chosen tab's fragment sets it in applyMomentData.
        composeHelper.initMomentData(null, savedInstanceState);

        composerAdapter = new ComposerAdapter(this, viewPager);
        for (Map.Entry<Integer, Class<? extends Fragment>> tab : composerTabs.entrySet()) {
            composerAdapter.addTab(actionBar.newTab().setText(tab.getKey()), tab.getValue(), null);
        }

        // Matches ComposerAdapter's initial currentPosition of 0.
        actionBar.selectTab(actionBar.getTabAt(0));

        getHelper().requestLocation(LocationAccuracy.COARSE);
        // Registers for MediaSelectedEvent only, delivered to onEventMainThread.
        getHelper().getEventBus().register(this, MediaSelectedEvent.class);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    // the search key toggles search on the current tab
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            ComposerAdapter composerAdapter = (ComposerAdapter) viewPager.getAdapter();
            // Toggles the tab currently shown; a position whose fragment has not been instantiated
            // is ignored by the adapter.
            composerAdapter.toggleSearch(viewPager.getCurrentItem());
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ComposeHelper finishes this activity with RESULT_OK when ShareMomentActivity, started
        // with RESULT_CANCELED_CODE as request code, comes back OK.
        composeHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        composeHelper.onDestroy();
        composerAdapter.destroy();
    }

    public void onEventMainThread(MediaSelectedEvent event) {
        MomentData momentData = composeHelper.momentData;
        if (composerAdapter.applyMomentData(event.getMediaClass(), momentData, event.getMedia())) {
            Intent i = getIntent();
            // A missing intent or extra counts as false, so the default path is sharing.
            boolean finishOnChoose = i != null ? i.getBooleanExtra(FINISH_ON_CHOOSE_KEY, false) : false;
            if (finishOnChoose) {
                // The caller gets momentData back in the result intent.
                Intent data = new IntentBuilder().withMomentData(momentData).build();
                setResult(RESULT_OK, data);
                finish();
            } else {
                Intent intent = ShareMomentActivity.intentFor(this, momentData);
                // RESULT_CANCELED_CODE serves as the request code that
                // ComposeHelper.onActivityResult matches on return.
                startActivityForResult(intent, ComposeHelper.RESULT_CANCELED_CODE);
            }
        }
    }

    /*
     * Implemented by the composer fragments shown in the tabs
     */
    public interface ComposeMediaSearchable {

        /**
         * Used by the adapter and activity on each tab fragment: open or close search, report
         * whether a query is present, and apply a selection to moment data, returning whether it
         * was accepted.
         */
        void setSearchActive(boolean isActive);
        boolean isSearching();
        boolean applyMomentData(MomentData momentData, Object result);

    }

    /**
     * Keeps fragmentsByIndex and indexByClass in step as fragments are instantiated; each lookup
     * method catches and logs any Throwable and then does nothing or returns false.
     */
    static class ComposerAdapter extends TabsAdapter {

        private int currentPosition;
        private final Map<Integer, Fragment> fragmentsByIndex = new HashMap<Integer, Fragment>();
        private final Map<Class<?>, Integer> indexByClass = new HashMap<Class<?>, Integer>();

        public ComposerAdapter(RoboSherlockFragmentActivity activity, ViewPager pager) {
            super(activity, pager);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (fragment instanceof Fragment) {
                // Records each fragment under both keys; a re-instantiated position overwrites its
                // earlier entry.
                fragmentsByIndex.put(position, (Fragment) fragment);
                indexByClass.put(fragment.getClass(), position);
            }
            return fragment;
        }

        // close search on the previous tab before switching
        @Override
        public void onPageSelected(int position) {
            // Moving from tab 0 to tab 2 closes search on tab 0 and then records 2; reselecting
            // the same page closes nothing.
            if (currentPosition != position) {
                closeSearch(currentPosition);
                currentPosition = position;
            }
            super.onPageSelected(position);
        }

        /**
         * Called from the activity's onDestroy to drop the fragment references.
         */
        public void destroy() {
            fragmentsByIndex.clear();
            indexByClass.clear();
        }

        public void toggleSearch(int position) {
            // An open search is closed, which submits its query; otherwise one is opened.
            if (isSearchingAt(position)) {
                closeSearch(position);
            } else {
                openSearch(position);
            }
        }

        public void openSearch(int position) {
            try {
                Fragment fragment = fragmentsByIndex.get(position);
                if (fragment instanceof ComposeMediaSearchable) {
                    ((ComposeMediaSearchable) fragment).setSearchActive(true);
                }
            } catch (Throwable t) {
                Ln.e(t, "Unable to open search for fragment index %d", position);
            }
        }

        public void closeSearch(int position) {
            try {
                Fragment fragment = fragmentsByIndex.get(position);
                if (fragment instanceof ComposeMediaSearchable) {
                    ((ComposeMediaSearchable) fragment).setSearchActive(false);
                }
            } catch (Throwable t) {
                Ln.e(t, "Unable to open search for fragment index %d", position);
            }
        }

        public boolean applyMomentData(Class<?> fragmentClass, MomentData momentData, Object result) {
            boolean applied;
            try {
                // A class that was never instantiated maps to a null index, the lookup by null
                // finds nothing and the result is false.
                Fragment fragment = fragmentsByIndex.get(indexByClass.get(fragmentClass));
                applied = fragment instanceof ComposeMediaSearchable
                        && ((ComposeMediaSearchable)fragment).applyMomentData(momentData, result);
            } catch (Throwable t) {
                Ln.e(t, "Unable to update moment data for fragment class %s", fragmentClass);
                applied = false;
            }
            return applied;
        }

        private boolean isSearchingAt(int position) {
            try {
                Fragment fragment = fragmentsByIndex.get(position);
                return fragment instanceof ComposeMediaSearchable
                        && ((ComposeMediaSearchable) fragment).isSearching();
            } catch (Throwable t) {
                Ln.e(t, "Unable to determine search state for fragment index %d", position);
                return false;
            }
        }
    }
}
