/*
 * Fragment-activity base that forwards lifecycle, result, key, options and configuration callbacks
 * to an ActivityHelper created in onCreate. It keeps weak references to each BaseFragment attached
 * to it. Through these it gives visible fragments first say on back presses and search, and passes
 * every activity result to all surviving fragments. intentFor writes the fragment class and
 * InternalUri into the launch Intent, and getFragmentClass and getInternalUri read them back
 * lazily under the same keys.
 */
package com.path.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.path.events.bus.NavigationBus.SearchModeChangedEvent;
import com.path.events.bus.NavigationBus.UpdateActionBarEvent;
import com.path.util.ActivityHelper;
import com.path.util.ActivityHelper.HelperGetter;
import com.path.util.ActivityHelper.OnLocationChangedListener;
import com.path.common.util.IntentBuilder;
import com.path.util.InternalUri;
import com.path.util.ViewUtils;
import com.path.util.performance.PerfAnalyzer;
import com.path.util.tutorial.event.TutorialEvent;
import com.path.util.tutorial.event.TutorialEvent.Type;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public abstract class BaseFragmentActivity extends RoboSherlockFragmentActivity implements HelperGetter, OnLocationChangedListener {
    protected static final int SHORT_DELAY_MS = 250;
    /**
     * Extra keys shared by intentFor and the two lazy getters; changing one side breaks the other.
     */
    private static final String INTENT_URI_EXTRA = "INTENT_URI";
    private static final String INTENT_FRAGMENT_EXTRA = "INTENT_FRAGMENT";

    private ActivityHelper activityHelper;

    private InternalUri internalUri;
    private Class<? extends BaseFragment> fragmentClass;
    /**
     * Weak references stop this list from keeping detached fragments alive. Entries are only ever
     * added, and cleared references are skipped during iteration, which follows attach order.
     */
    private final List<WeakReference<BaseFragment>> fragmentRefs = new ArrayList<WeakReference<BaseFragment>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Two timed sections, each closed by currentElapsed: the superclass onCreate, then helper
        // setup.
        PerfAnalyzer.traceStart(getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        PerfAnalyzer.currentElapsed();

        PerfAnalyzer.traceStart("> helper");
        activityHelper = new ActivityHelper(this, this);
        activityHelper.onCreate(savedInstanceState);
        PerfAnalyzer.currentElapsed();
    }

    /**
     * Pairs with getFragmentClass and getInternalUri, which read these extras back as Serializable
     * values.
     */
    public static Intent intentFor(Context context, Class<? extends BaseFragmentActivity> activityClass, Class<? extends BaseFragment> fragmentClass, InternalUri uri) {
        return new IntentBuilder(context, activityClass)
                .withExtra(INTENT_FRAGMENT_EXTRA, fragmentClass)
                .withExtra(INTENT_URI_EXTRA, uri)
                .getIntent();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Split into its own protected method so subclasses can change or repeat the attach step
        // separately from inflation.
        setUpContentViews();
    }

    protected void setUpContentViews() {
        if(!shouldSkipContentViews()) {
            // Runs after inflation so the helper works on the real view hierarchy, unless the
            // subclass opts out.
            activityHelper.attachContentViews();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        activityHelper.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        activityHelper.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
        activityHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        activityHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        activityHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityHelper.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The helper writes its state before the superclass saves the rest.
        activityHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        activityHelper.onActivityResult(requestCode, resultCode, data);

        // Every live tracked fragment receives every result, not just the one that started the
        // request, so each must filter by requestCode.
        for (WeakReference<BaseFragment> ref : fragmentRefs) {
            Fragment fragment = ref.get();
            if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Stops at the first visible fragment that claims the press. For example, with a hidden
        // fragment that would return true followed by a visible one that returns false, isVisible
        // skips the first and the default back behaviour runs.
        for (WeakReference<BaseFragment> ref : fragmentRefs) {
            BaseFragment fragment = ref.get();
            if (fragment != null && fragment.isVisible() && fragment.handlesBackPress())
                return;
        }

        super.onBackPressed();
    }

    @Override
    public boolean onSearchRequested() {
        // The first visible fragment returning true consumes the request; otherwise the superclass
        // handles it.
        for (WeakReference<BaseFragment> ref : fragmentRefs) {
            BaseFragment fragment = ref.get();
            if (fragment != null && fragment.isVisible() && fragment.onSearchRequested())
                return true;
        }

        return super.onSearchRequested();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Only BaseFragment instances are tracked, and each call adds a new entry without checking
        // for an existing one.
        if (fragment instanceof BaseFragment) {
            fragmentRefs.add(new WeakReference<BaseFragment>((BaseFragment) fragment));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        activityHelper.onConfigurationChanged(newConfiguration);
    }

    @Override
    public void finish() {
        activityHelper.finish();
        super.finish();
    }

    public void dispatch(TutorialEvent e) {
        activityHelper.dispatch(e);
    }

    public void dispatchClick(View view) {
        if(view != null)
            dispatch(new TutorialEvent(Type.Click, TutorialEvent.PROP_VIEW_ID, ViewUtils.boxedId(view.getId())));
    }

    public Executor getTaskExecutor() {
        return activityHelper.getTaskExecutor();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The helper is asked first; the superclass sees the key only if the helper returns false.
        return activityHelper.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event) ;
    }

    public void hideSoftKeyboard() {
        activityHelper.hideSoftKeyboard();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same short-circuit order for action-bar items: helper first, then the superclass.
        return activityHelper.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Empty defaults for subclasses to override; nothing in this class registers itself with a
     * bus.
     */
    public void onEventMainThread(UpdateActionBarEvent event) {

    }

    public void onEventMainThread(SearchModeChangedEvent event) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public ActivityHelper getHelper() {
        return activityHelper;
    }

    public InternalUri getInternalUri() {
        // Read once from the launch Intent and cached; if the extra is absent, this stays null and
        // the Intent is read again on the next call.
        if (internalUri == null) {
            internalUri = (InternalUri) getIntent().getSerializableExtra(INTENT_URI_EXTRA);
        }

        return internalUri;
    }

    public Class<? extends BaseFragment> getFragmentClass() {
        // Cached like the URI; the cast is unchecked, so a wrong type stored under the key would
        // fail only where the class is used.
        if (fragmentClass == null) {
            //noinspection unchecked
            fragmentClass = (Class<? extends BaseFragment>) getIntent().getSerializableExtra(INTENT_FRAGMENT_EXTRA);
        }

        return fragmentClass;
    }


    /**
     * @return - default false ... override with return true if you need to handle the content views yourself
     */
    protected boolean shouldSkipContentViews() {
        return false;
    }

}
