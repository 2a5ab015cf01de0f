/*
 * Base activity that drives an ActivityHelper through the lifecycle callbacks and publishes each
 * lifecycle stage on a BehaviorSubject, so Rx streams can be tied to the activity through
 * bindLifecycle. Attached RxBaseFragment instances are tracked by weak reference and passed
 * activity results, back presses, search requests and internal URI checks. Intents from
 * createIntent carry a fragment class name, a serializable internal URI and optional fragment
 * arguments, which getFragmentClass, getUri and getFragmentArgs read back lazily. onCreate has to
 * run before the other callbacks because it builds the helpers they use; it also sets up the
 * shared video cache for a few activities and plays cover-story transitions.
 */
package com.path.base.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.path.R;
import com.path.activities.EntryPointActivity;
import com.path.activities.MainActivity;
import com.path.activities.composers.ShareMomentState;
import com.path.base.App;
import com.path.base.events.bus.NavigationBus;
import com.path.base.fragments.RxBaseFragment;
import com.path.base.util.ActivityHelper;
import com.path.base.util.ActivityHost;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.HelperProvider;
import com.path.base.util.LocationCallback;
import com.path.base.util.SystemBarTinter;
import com.path.base.util.UrlPreviewHelper;
import com.path.base.views.helpers.ActionBarHelper;
import com.path.camera.CoverStoryCameraActivity;
import com.path.camera.CoverStoryMainActivity;
import com.path.common.util.IntentBuilder;
import com.path.common.util.Logger;
import com.path.common.util.SdkVersion;
import com.path.common.util.bugs.ErrorReporting;
import com.path.controllers.CoverstoryManager;
import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public abstract class BaseActivity extends FragmentActivity implements ActivityHost, HelperProvider, LocationCallback {
    private ActivityHelper activityHelper;
    private SystemBarTinter utilHelper;
    /**
     * Read lazily from the INTENT_URI extra by getUri; setIntent resets it so a replaced intent's
     * URI is picked up on the next call.
     */
    private InternalUriProvider internalUri;
    /**
     * Cached by getFragmentClass once the lookup succeeds; it stays null after a failed lookup, so
     * each later call tries again and reports again.
     */
    private Class<? extends RxBaseFragment> fragmentClass;

    /**
     * A BehaviorSubject replays the latest event to new subscribers, so a stream bound after
     * onCreate still learns the current stage.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    /**
     * Weak references let detached fragments be collected; cleared entries stay in the list and
     * are skipped wherever it is iterated, and onAttachFragment keeps one entry per fragment.
     */
    protected final List<WeakReference<RxBaseFragment>> fragments = new ArrayList<WeakReference<RxBaseFragment>>();
    protected ActionBarHelper actionBarHelper;
    /**
     * Wall-clock milliseconds of the most recent onResume.
     */
    protected long resumedAt;

    /**
     * The fragment is stored as its canonical class name and read back by getFragmentClass;
     * INTENT_ARGS is only added when arguments are given, so getFragmentArgs returns null
     * otherwise.
     */
    public static Intent createIntent(Context context, Class<? extends BaseActivity> activityClass, Class<? extends Fragment> fragmentClass, InternalUriProvider uri, Bundle fragmentArgs) {
        IntentBuilder intentBuilder = new IntentBuilder(context, activityClass)
                .withExtra("INTENT_FRAGMENT", fragmentClass.getCanonicalName())
                .withExtra("INTENT_URI", uri);

        if (fragmentArgs != null) {
            intentBuilder.withExtra("INTENT_ARGS", fragmentArgs);
        }

        return intentBuilder.getIntent();

    }
    /**
     * Carries only the URI; with no INTENT_FRAGMENT extra, getFragmentClass reports an error and
     * returns null for such an activity.
     */
    public static Intent createIntent(Context context, Class<? extends BaseActivity> activityClass, InternalUriProvider uri) {

        return new IntentBuilder(context, activityClass)
                .withExtra("INTENT_URI", uri)
                .getIntent();
    }

    /**
     * The transformer ends a stream at the event that mirrors the last one emitted; for example, a
     * stream bound after RESUME ends on PAUSE, and one bound after CREATE ends on DESTROY.
     */
    public final <T> LifecycleTransformer<T> bindLifecycle() {
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate so it is already set while the framework restores state and
        // fragments; all the lifecycle overrides below dereference it.
        activityHelper = new ActivityHelper(this, this);
        super.onCreate(savedInstanceState);
        activityHelper.onCreate(savedInstanceState);
        actionBarHelper = ActionBarHelper.create(this, getActionBar());
        utilHelper = SystemBarTinter.create(this);

        // CREATE, START and RESUME are emitted after setup, while PAUSE, STOP and DESTROY are
        // emitted before teardown, so bound streams end before the activity winds down.
        lifecycleSubject.onNext(ActivityEvent.CREATE);

        boolean isEntryPointActivity = this instanceof EntryPointActivity;
        // Entry point activities skip binding the custom tabs service.
        if (!isEntryPointActivity) {
            UrlPreviewHelper.getInstance().bindCustomTabsService(this);
        }

        // Create the video cache only with more than 256 MB free, sized to a third of the free space and at most 512 MB
        if ((isEntryPointActivity || this instanceof MainActivity || this instanceof CoverStoryMainActivity)
            && App.videoCache == null) {
            // Runs once per process: App.videoCache stays null after any failure, which is
            // swallowed, so the next qualifying activity tries again.
            try {
                File dir = getCacheDir();
                if (dir != null) {
                    long freeSpace = dir.getFreeSpace();
                    if (freeSpace > 268435456L) {
                        // Example: 600 MiB free gives freeSpace / 3 = 200 MiB, under the cap; 3
                        // GiB free gives 1 GiB, which is capped at 536870912 bytes.
                        int cacheSize = Math.min(536870912, Math.round(freeSpace / 3F));
                        Logger.debug("# cacheSize %d", cacheSize);
                        App.videoCache = new HttpProxyCacheServer.Builder(App.getAppContext())
                                .maxCacheSize(cacheSize)
                                .build();
                    }
                }
            } catch (Throwable t) { }
        }
        if (this instanceof CoverStoryMainActivity || this instanceof CoverStoryCameraActivity) {
            overridePendingTransition(R.anim.into_coverstory_enter, R.anim.into_coverstory_exit);
        }
    }

    @Override
    public void setIntent(final Intent newIntent) {
        super.setIntent(newIntent);
        // Clearing the cache makes getUri deserialize the URI from the new intent instead of
        // returning the old one.
        internalUri = null;
    }

    @Override
    public void setContentView(final int layoutResId) {
        super.setContentView(layoutResId);
        setupHelper();
    }

    /**
     * Only the setContentView(int) overload is overridden, so layouts set through other overloads
     * skip this step; subclasses opt out by overriding isHelperDisabled.
     */
    protected void setupHelper() {
        if (!isHelperDisabled()) {
            activityHelper.clearWindowBackground();
        }
    }

    @Override
    public void onStart() {
        // People are identified for analytics before the activity becomes visible.
        AnalyticsReporter.getInstance().identifyPeople();
        super.onStart();
        activityHelper.onStart();

        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        activityHelper.onRestart();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
        activityHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        activityHelper.onDestroy();

        // Played cover stories are flushed every time any subclass is destroyed.
        CoverstoryManager.getInstance().flushPlayed();

        super.onDestroy();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Rebinding after every content change points the ButterKnife fields at views from the
        // current layout.
        ButterKnife.bind(this);
    }

    @Override
    public void onResume() {
        Logger.debug("********************************** onResume %s", getClass().getSimpleName());
        super.onResume();
        resumedAt = System.currentTimeMillis();
        activityHelper.onResume();

        // The coordinator runs only while an activity is resumed; onPause stops it.
        App.coordinator.start();

        // Each resume sends one screen-view hit named after the concrete subclass.
        Tracker tracker = App.getTracker();
        tracker.setScreenName(getClass().getSimpleName());
        HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
        tracker.send(screenViewBuilder.build());
        lifecycleSubject.onNext(ActivityEvent.RESUME);

        ShareMomentState.clearIfNotBound(this);
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);

        Logger.debug("---------------------------------- onPause %s", getClass().getSimpleName());
        super.onPause();
        activityHelper.onPause();

        App.coordinator.stop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Super and the helper see the result first; then every fragment still referenced gets it
        // too, not just the first one.
        activityHelper.onActivityResult(requestCode, resultCode, data);

        for (WeakReference<RxBaseFragment> fragment : fragments) {
            Fragment f = fragment.get();
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first resumed fragment whose onBackPressed returns true consumes the press;
        // otherwise an open overlay is closed, and only then does the default back navigation run.
        boolean handledByAnyFragment = false;
        for (WeakReference<RxBaseFragment> fragment : fragments) {
            RxBaseFragment f = fragment.get();
            if (f != null && f.isResumed() && f.onBackPressed()) {
                handledByAnyFragment = true;
                break;
            }
        }

        if (!handledByAnyFragment) {
            ActivityHelper helper = getHelper();
            if (helper.hasOverlay()) {
                helper.closeOverlay();
            } else {
                super.onBackPressed();

                if (this instanceof CoverStoryMainActivity || this instanceof CoverStoryCameraActivity) {
                    overridePendingTransition(R.anim.outfrom_coverstory_enter, R.anim.outfrom_coverstory_exit);
                }
            }
        }
    }

    @Override
    public boolean onSearchRequested() {
        // Returning true marks the search request as handled, so search stays blocked while any
        // resumed fragment is modal.
        for (WeakReference<RxBaseFragment> fragment : fragments) {
            RxBaseFragment f = fragment.get();
            if (f != null && f.isResumed() && f.isModal()) {
                return true;
            }
        }

        return super.onSearchRequested();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof RxBaseFragment) {
            // Compared by identity, so a fragment attached again is not added a second time.
            for (WeakReference<RxBaseFragment> ref : fragments) {
                if (ref.get() == fragment) {
                    return;
                }
            }
            fragments.add(new WeakReference<>((RxBaseFragment) fragment));
        }
    }

    @Override
    public void finish() {
        // The helper is told before super.finish, and cover-story activities then replace the
        // default exit animation.
        activityHelper.onFinish();
        super.finish();

        if (this instanceof CoverStoryMainActivity || this instanceof CoverStoryCameraActivity) {
            overridePendingTransition(R.anim.outfrom_coverstory_enter, R.anim.outfrom_coverstory_exit);
        }
    }

    public Executor getHelperExecutor() {
        return activityHelper.getUiExecutor();
    }

    @Override
    public <T extends ActivityHelper> T getHelper() {
        // Unchecked cast: the caller picks T, and a wrong type fails with ClassCastException at
        // the call site.
        return (T) activityHelper;
    }

    public ActionBarHelper getActionBarHelper() {
        return actionBarHelper;
    }

    /**
     * Same unchecked cast as getHelper, applied to the system bar tinter.
     */
    public <T extends SystemBarTinter> T getUtilHelper() {
        return (T) utilHelper;
    }

    @Override
    public boolean canHandleUri(InternalUriProvider uri) {
        // Stops at the first fragment whose handleUri returns true; with no fragment accepting it,
        // the activity reports false without trying anything itself.
        boolean handledByAnyFragment = false;
        for (WeakReference<RxBaseFragment> fragment : fragments) {
            RxBaseFragment f = fragment != null ? fragment.get() : null;
            if (f != null && f.handleUri(uri)) {
                handledByAnyFragment = true;
                break;
            }
        }

        return handledByAnyFragment;
    }

    @Override
    public void onLocation(Location location) {}

    public void onEventMainThread(NavigationBus.MainViewPagerSwipeToggleEvent event) {}

    public void onEventMainThread(NavigationBus.UpdateActionBarEvent event) {}

    public void onHelperPaused() {
        activityHelper.onPaused();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The helper gets the first chance at the key, and super sees it only when the debug
        // volume-down check returns false.
        return activityHelper.isDebugVolumeDown(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return activityHelper.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * The URI is deserialized once and cached, then converted to the requested provider type
     * through InternalUri.safeConvert.
     */
    public <T extends InternalUriProvider> T getUri(Class<T> cls) {
        if (internalUri == null) {
            internalUri = (InternalUriProvider) getIntent().getSerializableExtra("INTENT_URI");
        }

        return InternalUri.safeConvert(internalUri, cls);
    }

    protected boolean isHelperDisabled() {
        return false;
    }

    public Class<? extends RxBaseFragment> getFragmentClass() {
        if (fragmentClass == null) {
            try {
                fragmentClass = (Class<? extends RxBaseFragment>) Class.forName(getIntent().getStringExtra("INTENT_FRAGMENT"));
            } catch (Exception e) {
                ErrorReporting.report("cannot find fragment class", e);
            }
        }

        return fragmentClass;
    }


    public Bundle getFragmentArgs() {
        // Null both when there is no intent and when the intent was built without fragment
        // arguments.
        return getIntent() != null ? getIntent().getBundleExtra("INTENT_ARGS") : null;
    }

    @Override
    public Context getContext2() {
        return this;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Translucent navigation bar only in portrait
        if (SdkVersion.isSdkAtLeast(19)) {
            int flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Only the translucent navigation bit changes; other window flags are left as they
                // were.
                params.flags |= flags;
            } else {
                params.flags &= ~flags;
            }
            getWindow().setAttributes(params);
        }

        // The helpers hear about the change after the window attributes have been updated.
        activityHelper.onConfigurationChanged(newConfig);
        utilHelper.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The helper saves before super and restores after super, mirroring the framework's order.
        activityHelper.onSaveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        activityHelper.restoreState(savedInstanceState);
    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        // The request code is also copied into the intent, under intent_request_code, so the
        // started activity can read it; both overloads do this.
        intent.putExtra("intent_request_code", requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode, Bundle options) {
        intent.putExtra("intent_request_code", requestCode);
        super.startActivityForResult(intent, requestCode, options);
    }
}
