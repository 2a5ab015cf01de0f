/*
 * Gives each activity a helper that its lifecycle callbacks forward to, plus static utilities for
 * dialogs, the keyboard, intents and screen orientation. Across all helpers, a static count of
 * started activities decides when the app turns visible or invisible, and a static map throttles
 * repeated error messages. Between onResume and onPause the helper listens on the event bus and
 * the navigation bus. It turns error, notice, announcement, location, navigation and
 * unauthorized-user events into dialogs, toasts, screens, location callbacks or a logout.
 * Broadcast receivers registered in onCreate and unregistered in onDestroy, under the same
 * conditions, let other code finish whole groups of activities.
 */
package com.path.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.path.R;
import com.path.activities.AppAnnounceByWebActivity;
import com.path.activities.EntryPointActivity;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.feed.PersistentFeedFragment;
import com.path.base.App;
import com.path.base.LogoutListener;
import com.path.base.LogoutManager;
import com.path.base.UserSession;
import com.path.base.activities.AboutPathActivity;
import com.path.base.activities.PhoneCountryChooser;
import com.path.base.activities.nux.NuxBaseActivity;
import com.path.base.dialog.DialogHelper;
import com.path.base.dialog.ToastHelper;
import com.path.base.events.application.FoundOutOfMemoryDumpFileEvent;
import com.path.base.events.application.NavigationRequestEvent;
import com.path.base.events.bus.NavigationBus;
import com.path.base.events.error.AppAnnouncementEvent;
import com.path.base.events.error.ErrorEvent;
import com.path.base.events.error.NotiMessageEvent;
import com.path.base.events.location.UpdatedLocationEvent;
import com.path.base.events.user.UnauthorizedUserDetectedEvent;
import com.path.base.fps.ActivityFpsMeter;
import com.path.base.nux2.Nux2Activity;
import com.path.base.prefs.BuildPrefs;
import com.path.base.tasks.UITaskExecutor;
import com.path.base.util.network.ErrorFromServer;
import com.path.base.util.network.HttpResponseExceptionWithBody;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.base.views.helpers.Tooltip;
import com.path.camera.CameraActivity;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.facebook.FacebookSessionManager;
import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;
import com.path.util.AmbientLocationPoster;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

public class ActivityHelper {
    /**
     * Number of activities between onStart and onStop, counted across every helper. The step from
     * 0 to 1 marks the app visible and the step back to 0 marks it invisible. It is atomic so each
     * increment or decrement and the following check see the same value.
     */
    private static AtomicInteger windowCount = new AtomicInteger(0);
    /**
     * Mirrors windowCount > 0; it is written only in onStart and onStop and read through
     * isAppVisible.
     */
    private static boolean appVisible;
    /**
     * Maps the hash of an error's title plus message to the time it last passed the throttle in
     * onEventMainThread(ErrorEvent). It is static, so an error throttled by one activity's helper
     * is also silenced on every other activity. It is only touched from that main-thread handler.
     */
    private static final Map<Integer,Long> lastErrorTimes = new HashMap<Integer,Long>();

    /**
     * Sends the user to the store page of the package com.path.
     */
    public static void openMarketApp(Activity activity) {
        openMarketPage(activity, "com.path");
    }

    public static enum LocationAccuracy {
        IGNORE, COARSE, FINE
    }

    protected Activity activity;
    /**
     * With IGNORE, onResume stops background sync; with COARSE or FINE it instead turns push on
     * for FINE and off for COARSE.
     */
    private LocationAccuracy locationAccuracy = LocationAccuracy.IGNORE;
    private FacebookSessionManager facebookSessionManager;
    /**
     * resumed is true only between onResume and onPause or onPaused. active is broader: onCreate,
     * onStart, onRestart and onActivityResult also set it, and onStop, onDestroy, onPause,
     * onPaused and onFinish clear it.
     */
    private boolean resumed = false;
    private boolean active = false;
    /**
     * Set while the login-changed dialog is showing; if the activity stops before that dialog is
     * dismissed, onStop performs the logout instead.
     */
    private boolean unauthorized = false;
    /**
     * Copy-on-write so a listener can add or remove listeners while a lifecycle loop iterates,
     * without a ConcurrentModificationException.
     */
    private List<ActivityLifecycle> lifecycleListeners = new CopyOnWriteArrayList<ActivityLifecycle>();
    private LocationCallback locationCallback;
    private Tooltip overlay;
    /**
     * Cleared again by resumePendingNavigation and prepareLaunch.
     */
    private boolean upNavigationEnabled = false;
    /**
     * Receives the fragment class that openUri resolves; it is built once, bound to this helper.
     */
    private final InternalUri.FragmentClassCallback fragmentClassCallback = new ActivityUriCallback(this);

    public ActivityHelper(Activity activity, LocationCallback locationCallback) {
        this.activity = activity;
        this.locationCallback = locationCallback;
    }

    public static void openMarketPage(Activity activity, String appPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + appPackage));
        activity.startActivity(intent);
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it, such as a browser.
     */
    public static void openUrl(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    public void setLocationAccuracy(LocationAccuracy locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
    }

    /**
     * Created on the first call and kept for the helper's lifetime, so every caller shares one
     * manager.
     */
    public FacebookSessionManager getFacebookSessionManager() {
        if (facebookSessionManager == null) {
            facebookSessionManager = new FacebookSessionManager(this);
        }
        return facebookSessionManager;
    }

    /**
     * A listener that is already registered is ignored, so each listener gets each callback once.
     */
    public void addLifecycleListener(ActivityLifecycle l) {
        if (lifecycleListeners.indexOf(l) == -1) {
            lifecycleListeners.add(l);
        }
    }

    public void removeLifecycleListener(ActivityLifecycle l) {
        if (lifecycleListeners.indexOf(l) != -1) {
            lifecycleListeners.remove(l);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        Logger.debug("################################## onCreate " + getClass().getSimpleName());
        // Requests a 32-bit RGBA window format.
        activity.getWindow().setFormat(PixelFormat.RGBA_8888);
        // A non-null bundle means the activity is being recreated, so saved fields come from the
        // bundle; otherwise any state kept across a configuration change is restored.
        if (savedInstanceState != null) {
            InstanceStateSaver.getInstance().restoreFieldsFromBundle(activity, savedInstanceState);
        } else {
            InstanceStateSaver.getInstance().restoreNonConfigState(activity);
        }
        // Entry points register neither receiver. onDestroy skips unregistering them under the
        // same instanceof test, and the two tests must stay identical, because
        // activity.unregisterReceiver throws for a receiver that was never registered.
        if (!(activity instanceof EntryPointActivity)) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_LOCAL_LOGOUT_KILL_ACTIVITIES");
            // The logout kill signal travels through the in-process LocalBroadcastManager, while
            // the finish-all action is a regular broadcast registered on the activity.
            LocalBroadcastManager.getInstance(App.getAppContext()).registerReceiver(killActivitiesReceiver, intentFilter);
            intentFilter = new IntentFilter();
            intentFilter.addAction(getFinishAllAction());
            activity.registerReceiver(finishActivityReceiver, intentFilter);
        }
        // An activity started with the extra noFinish set to true skips this receiver and so
        // survives ACTION_FINISH_NON_HOME_ACTIVITIES. navigateUp and openFeedNoFinish start the
        // home feed that way.
        if (shouldFinish()) {
            IntentFilter finishActivityIntentFilter = new IntentFilter();
            finishActivityIntentFilter.addAction("ACTION_FINISH_NON_HOME_ACTIVITIES");
            activity.registerReceiver(finishNonHomeReceiver, finishActivityIntentFilter);
        }

        active = true;
        for(ActivityLifecycle lifecycleListener : lifecycleListeners) {
            lifecycleListener.onRestoreState(savedInstanceState);
        }
        // Only a recreated activity marks the app initialized here.
        if(savedInstanceState != null) {
            PerfAnalyzer.markAppInitialized();
        }
    }

    public void onStart() {
        Logger.debug("++++++++++++++++++++++++++++++++++ onStart %s", getClass().getSimpleName());
        active = true;
        // Example: with two activities started, the count goes from 2 to 3 and nothing else
        // happens. A cold start goes from 0 to 1 and triggers onAppVisible.
        int windowNum = windowCount.incrementAndGet();
        Logger.debug("window cnt: %s", (windowNum));
        if(windowNum == 1) {
            appVisible = true;
            onAppVisible();
        }
        // If no user is logged in, starting an ordinary screen completes the logout. Entry,
        // onboarding, camera, about, logout-aware, country-chooser and announcement screens are
        // exempt and may be shown without a session.
        if(!(activity instanceof EntryPointActivity) &&
                !(activity instanceof KirbyEntryPointActivity) &&
                !(activity instanceof NuxBaseActivity) &&
        !(activity instanceof Nux2Activity) &&
                !(activity instanceof CameraActivity) &&
                        !(activity instanceof AboutPathActivity) &&
                        !(activity instanceof LogoutListener) &&
                        !(activity instanceof PhoneCountryChooser) &&
                        !(activity instanceof AppAnnounceByWebActivity) &&
                        !UserSession.getInstance().isLoggedIn()) {
            LogoutManager.getInstance().finishLogout();
        }
        // Points the review prompt at the activity now in front.
        App.get(AppMarketReviewPromptUtil.class).setActivity(activity);
        // The frame-rate meter is only built when the build preference enables it; the object is
        // not stored here.
        if(BuildPrefs.isFpsOverlayEnabled()) {
            new ActivityFpsMeter(activity);
        }
        for(ActivityLifecycle lifecycleListener : lifecycleListeners) {
            lifecycleListener.onPause();
        }
    }

    /**
     * Shows an error posted on the bus, at most once, in the form its display type asks for.
     */
    public void onEventMainThread(ErrorEvent event) {
        if (event.isHandled()) { return; }
        // With minPeriod > 0, an identical title plus message inside that window is dropped.
        // Example: minPeriod 5000, last shown at 10000, now 13000: 10000 >= 8000, so it is
        // skipped. At 16000, 10000 < 11000, so it passes and 16000 is stored.
        if(event.minPeriod > 0) {
            int errorHash = (event.getTitle() + event.getMessage()).hashCode();
            Long lastTime = lastErrorTimes.get(errorHash);
            long now = System.currentTimeMillis();
            if(lastTime != null && lastTime >= now - event.minPeriod) {
                return;
            }
            // The time is recorded before the active check, so an error that arrives while this
            // helper is inactive still starts its quiet period.
            lastErrorTimes.put(errorHash, now);
        }
        // An inactive helper leaves the event unhandled, so another helper that receives it can
        // still show it.
        if (!isActive()) { return; }
        event.setHandled(true);
        switch (event.getDisplayType()) {
            case dialog:
                showDialog(event.getTitle(), event.getMessage(), event.getOnClickListener());
                break;
            case toast:
                // Prefers the message, falls back to the title, and shows nothing if both are
                // blank.
                if (StringUtils.isNotBlank(event.getMessage())) {
                    showToast(event.getMessage());
                } else if (StringUtils.isNotBlank(event.getTitle())) {
                    showToast(event.getTitle());
                }
                break;
            case force_update_dialog:
                // The dialog cannot be cancelled, so OK is the only way out: it opens the store
                // page and broadcasts finish-all.
                DialogHelper.showSafely(new AlertDialog.Builder(activity)
                        .setMessage(event.getMessage())
                        .setPositiveButton(R.string.dialog_ok, this::onForceUpdateConfirmed)
                        .setCancelable(false)
                        .create());
                break;
        }
    }

    private void onForceUpdateConfirmed(DialogInterface dialog, int which) {
        openMarketApp(activity);
        sendFinishAllBroadcast(activity);
    }

    /**
     * Opens the announcement web screen only when the event carries a non-empty URL; unlike the
     * other handlers, it has no active check.
     */
    public void onEventMainThread(AppAnnouncementEvent event) {
        if(StringUtils.isNotEmpty(event.getUrl())) {
            activity.startActivity(AppAnnounceByWebActivity.createIntent(activity, event.getUrl()));
        }
    }

    public void onEventMainThread(NotiMessageEvent event) {
        // Skipped when the event type says notices should not be shown now, or when this helper is
        // inactive.
        if (!NotiMessageEvent.shouldHandle()) { return; }
        if (!isActive()) { return; }

        ToastHelper.showCustomToast(R.layout.toast_noti_message, event.getMessage());
    }

    /**
     * Runs the login-changed flow only if the helper is active, a user is logged in, the event is
     * for that user, and the event's tryToHandle returns true.
     */
    public void onEventMainThread(UnauthorizedUserDetectedEvent event) {
        if(!isActive()) { return; }
        if(!UserSession.getInstance().isLoggedIn()) { return; }
        if(!event.isForUser(UserSession.getInstance().getUserId())) { return; }
        if(!event.tryToHandle()) { return; }

        unauthorized = true;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.error_login_changed)
                .setPositiveButton(R.string.dialog_ok, null)
                .create();
        // OK has no listener, so tapping it just dismisses the dialog; both that and any other
        // dismissal lead to the logout through this listener.
        dialog.setOnDismissListener(this::onUnauthorizedDismissed);
        DialogHelper.showSafely(dialog);

    }

    /**
     * Clears the flag first, so onStop does not log out a second time.
     */
    private void onUnauthorizedDismissed(DialogInterface dialog) {
        unauthorized = false;
        logoutActivity(activity, false);
    }

    public void onRestart() {
        Logger.debug("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^ onRestart %s", getClass().getSimpleName());
        active = true;
        for(ActivityLifecycle lifecycleListener : lifecycleListeners) {
            lifecycleListener.onDestroy();
        }
    }

    public static boolean isAppVisible() {
        return appVisible;
    }

    private void onAppVisible() {
        AnalyticsReporter.getInstance().onAppActivated();
        getApp().onAppVisible();
    }

    /**
     * Called when the last started activity stops.
     */
    protected void onAppInvisible() {
        AnalyticsReporter.getInstance().onAppDeactivated();
        getApp().onAppInvisible();
        AmbientLocationPoster.resetTimeouts().onAppInvisible();
    }

    public void onStop() {
        Logger.debug("################################## onStop %s", getClass().getSimpleName());
        active = false;
        // The reverse of onStart: a count of 0 means no activity of the app is started.
        int windowNum = windowCount.decrementAndGet();
        Logger.debug("window cnt: %s", (windowNum));
        if(windowNum == 0) {
            appVisible = false;
            onAppInvisible();
        }
        AnalyticsReporter.getInstance().onContextAttached(activity);
        App.get(AppMarketReviewPromptUtil.class).attachContext(activity);
        for(ActivityLifecycle lifecycleListener : lifecycleListeners) {
            lifecycleListener.onNewIntent();
        }

        // The login-changed dialog was not dismissed before the activity stopped, so the logout
        // happens now.
        if(unauthorized) {
            logoutActivity(activity, false);
        }

    }

    public void onDestroy() {
        Logger.debug("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX onDestroy %s", getClass().getSimpleName());
        for(ActivityLifecycle lifecycleListener : lifecycleListeners) {
            lifecycleListener.onStop();
        }
        active = false;
        // Unregisters exactly what onCreate registered, under the same two tests.
        if (!(activity instanceof EntryPointActivity)) {
            LocalBroadcastManager.getInstance(App.getAppContext()).unregisterReceiver(killActivitiesReceiver);
            activity.unregisterReceiver(finishActivityReceiver);
        }
        if (shouldFinish()) {
            activity.unregisterReceiver(finishNonHomeReceiver);
        }
        // Recycles images in the content view, then detaches every child, so the destroyed
        // activity's view tree can be released.
        ImageUtils.recycleView(activity.findViewById(android.R.id.content));
        ((ViewGroup) activity.findViewById(android.R.id.content)).removeAllViews();
        // Unregisters the activity as well as this helper from the default bus.
        EventBus.getDefault().unregister(activity);
        EventBus.getDefault().unregister(this);
    }

    public void onResume() {
        Logger.debug("********************************** onResume %s", getClass().getSimpleName());
        resumed = true;
        active = true;
        // Subscribes to the listed event types only while resumed; onPause unregisters. The
        // unauthorized-user event is sticky, so one posted while no activity was resumed is
        // delivered as soon as one resumes.
        EventBus.getDefault().register(this, UpdatedLocationEvent.class, ErrorEvent.class, NotiMessageEvent.class, AppAnnouncementEvent.class);
        EventBus.getDefault().registerSticky(this, UnauthorizedUserDetectedEvent.class);
        // FINE enables push and COARSE disables it; IGNORE stops background sync instead.
        if (locationAccuracy != LocationAccuracy.IGNORE) {
            getApp().setPushEnabled(locationAccuracy == LocationAccuracy.FINE);
        } else {
            App app = getApp();
            app.stopBackgroundSync();
        }
        // Navigation requests reach onEventMainThread(NavigationRequestEvent) only while the
        // activity is resumed.
        NavigationBus.register(this);
        for(ActivityLifecycle lifecycleListener : lifecycleListeners) {
            lifecycleListener.onResume();
        }
        AmbientLocationPoster.resetTimeouts().onActivityResumed();
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * The action bar home button is consumed and goes through navigateUp; every other item returns
     * false, so the activity handles it.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                navigateUp();
                return true;
            default:
                return false;
        }
    }

    public void onPause() {
        Logger.debug("---------------------------------- onPause %s", getClass().getSimpleName());
        resumed = false;
        active = false;
        // From here no bus event reaches this helper until the next onResume.
        EventBus.getDefault().unregister(this);
        NavigationBus.unregister(this);
        for(ActivityLifecycle lifecycleListener : lifecycleListeners) {
            lifecycleListener.onStart();
        }
    }

    /**
     * Marks the helper inactive while the activity is still running, e.g. while a popover plays
     * its exit animation, so no error dialog or toast is shown on it any more.
     */
    public void onPaused() {
        resumed = false;
        active = false;
    }

    /**
     * Restores the saved fields again once the views have restored theirs, so a field value
     * saved by the activity wins over one a view wrote back during restoration.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            InstanceStateSaver.getInstance().restoreFieldsFromBundle(activity, savedInstanceState);
        }
    }

    /**
     * Lets each listener write into the bundle the activity is saving.
     */
    public void onSaveState(Bundle outState) {
        for(ActivityLifecycle lifecycleListener : lifecycleListeners) {
            lifecycleListener.onSaveState(outState);
        }
    }

    public void onPostCreate(Bundle savedInstanceState) {
        for(ActivityLifecycle lifecycleListener : lifecycleListeners) {
            lifecycleListener.onCreate(savedInstanceState);
        }
    }

    /**
     * A result arrives before onResume, so the helper is marked active again before each listener
     * gets the result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        active = true;
        for(ActivityLifecycle lifecycleListener : lifecycleListeners) {
            lifecycleListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onFinish() {
        Logger.debug("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx finish %s", getClass().getSimpleName());
        active = false;
    }

    /**
     * True only for volume down while debug logging is on, so callers can bind a debug action to
     * that key.
     */
    public boolean isDebugVolumeDown(int keyCode, KeyEvent event) {
        return Logger.isDebugEnabled() && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
    }

    /**
     * The flag is stored as an intent extra, so it stays with the activity's intent; navigateUp
     * reads and clears it.
     */
    public boolean isNotification() {
        return activity.getIntent().getBooleanExtra("isNotification", false);
    }

    public void setNotification(boolean isNotification) {
        activity.getIntent().putExtra("isNotification", isNotification);
    }

    public Executor getUiExecutor() {
        return UITaskExecutor.getInstance();
    }

    /**
     * Delegates to LogoutManager; the flag tells it whether the logout comes from an authorization
     * error. Both callers in this class pass false.
     */
    public static void logoutActivity(Activity activity, boolean fromAuthorizationError) {
        LogoutManager.getInstance().logoutFromActivity(activity, fromAuthorizationError);
    }

    /**
     * Example: an application class named MyApp gives ACTION_FINISH_ALL_ACTIVITIES_FOR_MYAPP, so
     * the broadcast only matches receivers registered for that same application class name.
     */
    static String getFinishAllAction() {
        return "ACTION_FINISH_ALL_ACTIVITIES_FOR_" + App.getInstance().getClass().getSimpleName().toUpperCase();
    }

    public void broadcastFinishAll() {
        sendFinishAllBroadcast(activity);
    }

    /**
     * Sent as a normal broadcast, matched by the receiver that onCreate registers on each
     * non-entry activity.
     */
    public static void sendFinishAllBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(getFinishAllAction());
        context.sendBroadcast(intent);
    }

    /**
     * Unchecked cast to whatever type the caller expects; a wrong type fails with
     * ClassCastException at the call site.
     */
    public final <T extends Activity> T getActivity() {
        return (T) activity;
    }


    public final <T extends App> T getApp() {
        return (T) activity.getApplication();
    }

    /**
     * Example: "  hi " gives "hi", while an empty or all-space field gives null, so callers test
     * for null rather than for an empty string.
     */
    public String getTrimmedText(EditText editText) {
        String str = editText.getText().toString().trim();
        if(str.length() == 0) {
            return null;
        }
        return str;
    }

    public void showToast(String message) {
        ToastHelper.showText(message);
    }

    public void showDialog(String title, String message) {
        showDialog(activity, title, message);
    }

    public void showDialog(String title, String message, DialogInterface.OnClickListener onClickListener) {
        showDialog(activity, title, message, onClickListener);
    }

    public static void showDialog(Activity activity, String title, String message) {
        DialogHelper.showSafely(createDialog(activity, title, message, null));
    }

    public static void showDialog(Activity activity, String title, String message, DialogInterface.OnClickListener onClickListener) {
        DialogHelper.showSafely(createDialog(activity, title, message, onClickListener));
    }

    /**
     * An empty or null title or message is left out of the dialog; with no listener given, OK just
     * dismisses it.
     */
    public static AlertDialog createDialog(Context context, String title, String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (onClickListener == null) {
            onClickListener = (dialog, which) -> dismissDialog(dialog, which);
        }
        builder.setPositiveButton(R.string.dialog_ok, onClickListener);
        return builder.create();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The extra is looked up under the type's simple name, so the sender must store it under that
     * key; the result is null when it is absent.
     */
    public static <T> T getSerializableExtra(Intent intent, Class<T> type) {
        Serializable serializableExtra = intent.getSerializableExtra(type.getSimpleName());
        return serializableExtra == null ? null : (T) serializableExtra;
    }

    public boolean hideKeyboard() {
        return hideKeyboard(null);
    }

    /**
     * Returns false and does nothing when no view has focus, because there is no window token to
     * hide the keyboard from.
     */
    public boolean hideKeyboard(ResultReceiver resultReceiver) {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            return inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0, resultReceiver);
        }
        return false;
    }

    /**
     * If the activity says it can handle the URI itself, nothing more happens; otherwise the URI
     * is resolved and opened here. Either way the event is marked handled, so other helpers skip
     * it.
     */
    public void onEventMainThread(NavigationRequestEvent event) {
        if(event.isHandled()) {
            return;
        }
        if(activity instanceof HelperProvider) {
            if(((HelperProvider) activity).canHandleUri(event.getInternalUri(InternalUriProvider.class))) {
                event.markAsHandled();
                return;
            }
        }
        event.markAsHandled();
        openUri(event.getInternalUri(InternalUriProvider.class), false);
    }

    /**
     * Asks whether to email the dump file; marking the event handled first keeps a second helper
     * from asking again.
     */
    public void onEventMainThread(FoundOutOfMemoryDumpFileEvent event) {
        if(event.isHandled()) {
            return;
        }
        event.setHandled(true);
        new AlertDialog.Builder(activity).setMessage("Found an out of memory dump. Can we send it to our developers?")
                .setPositiveButton("Yes", (dialog, which) -> onSendOomDump(event, dialog, which))
                .setNegativeButton("Not this one", (dialog, which) -> ignoreDialogResult(dialog, which))
                .show();
    }

    private static void ignoreDialogResult(DialogInterface dialog, int which) {

    }

    private void onSendOomDump(FoundOutOfMemoryDumpFileEvent event, DialogInterface dialog, int which) {
        sendOomDump(event.getFile());
    }

    /**
     * Attaches the dump as a file URI and lets the user pick the app that sends it.
     */
    private void sendOomDump(File file) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"}) ;
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Out of memory dump");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "enclosed, you can find the oom dump. fix it!");
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        activity.startActivity(Intent.createChooser(sendIntent, "Send email..."));
    }

    /**
     * The provider resolves the URI and reports the fragment class back to fragmentClassCallback;
     * forGoto is passed on unchanged.
     */
    public void openUri(InternalUriProvider uriProvider, boolean forGoto) {
        uriProvider.getFragmentClass(activity, fragmentClassCallback, forGoto);
    }


    public boolean showKeyboard(View v) {
        return showKeyboard(v, InputMethodManager.SHOW_IMPLICIT, null);
    }

    /**
     * Focuses the view first, so the soft input attaches to it.
     */
    public boolean showKeyboard(View v, int flags, ResultReceiver resultReceiver) {
        v.requestFocus();

        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        return inputMethodManager.showSoftInput(v, flags, resultReceiver);
    }

    /**
     * Every throwable is logged; socket timeouts are then left out of the error reports.
     */
    public void reportError(Throwable t) {
        String bodyMsg = t.getMessage();
        if (bodyMsg != null) {
            Logger.error(t, bodyMsg);
        } else {
            Logger.error(t);
        }

        if (!(t instanceof SocketTimeoutException)) {
            ErrorReporting.report("Exception occurred in background thread", t);
        }
    }

    /**
     * Returns the server's display message only for an HTTP error whose body parsed as
     * ErrorFromServer; any other throwable, or a body that did not parse, gives null.
     */
    public static String getServerErrorMessage(Throwable t) {
        String message = null;
        if (t instanceof HttpResponseExceptionWithBody) {
            ErrorFromServer serverErrorFromBody = ((HttpResponseExceptionWithBody) t).getParsedError(ErrorFromServer.class);
            if (serverErrorFromBody != null) {
                message = serverErrorFromBody.displayMessage;
            }
        }
        return message;
    }

    /**
     * True unless the starting intent carried noFinish=true. Both onCreate and onDestroy read it,
     * so the same extra decides both registration and unregistration.
     */
    private boolean shouldFinish() {
        return !activity.getIntent().getBooleanExtra("noFinish", false);
    }

    /**
     * When opened from a notification, the flag is cleared, the home feed starts with CLEAR_TOP
     * and NEW_TASK, and this activity finishes with a slide-right transition. Any other case is a
     * plain Back press.
     */
    public void navigateUp() {
        hideKeyboard();
        boolean isNotification = activity.getIntent().getBooleanExtra("isNotification", false);
        if (isNotification) {
            setNotification(false);
            Intent intent = createFeedIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            // noFinish keeps the feed out of the finish-non-home receiver that onCreate would
            // otherwise register.
            intent.putExtra("noFinish", true);
            activity.startActivity(intent);
            activity.finish();
            // Must come right after startActivity and finish so it replaces the default
            // transition.
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            activity.onBackPressed();
        }
    }

    public void openFeedNoFinish() {
        Intent intent = createFeedIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("noFinish", true);
        activity.startActivity(intent);
    }

    public Intent createFeedIntent() {
        return PersistentFeedFragment.homeFeedIntent(activity, false);
    }

    /**
     * Forwarded only when a callback was passed to the constructor.
     */
    public void onEventMainThread(UpdatedLocationEvent event) {
        if (locationCallback != null) {
            locationCallback.onLocation(event.getLocation());
        }
    }

    /**
     * Whether the helper may still start screens for its activity: it is active and the activity
     * is not finishing.
     */
    public boolean isReady() {
        return active && !activity.isFinishing();
    }

    /**
     * Set by an entry point that started a composer for a result: when that result comes back, the
     * entry point navigates up (see navigateUp) instead of simply finishing.
     */
    public void setUpNavigationEnabled(boolean upNavigationEnabled) {
        this.upNavigationEnabled = upNavigationEnabled;
    }

    public boolean isUpNavigationEnabled() {
        return upNavigationEnabled;
    }

    /**
     * Same as setUpNavigationEnabled: while waiting for the result of a screen started for one,
     * the navigation up is pending until the result arrives.
     */
    public void setWaitingForResult(boolean waitingForResult) {
        setUpNavigationEnabled(waitingForResult);
    }

    /**
     * Reads the same flag as isUpNavigationEnabled.
     */
    public boolean hasPendingNavigation() {
        return upNavigationEnabled;
    }

    /**
     * Runs the navigation up that was held back while waiting for a result, once.
     */
    public void resumePendingNavigation() {
        upNavigationEnabled = false;
        navigateUp();
    }

    /**
     * Called by an entry point right before it hands over to the first real screen: nothing is
     * left to navigate up to from here, and the hand-over time is logged.
     */
    public void prepareLaunch() {
        upNavigationEnabled = false;
        hideKeyboard();
        PerfAnalyzer.logEventSinceAppStart(activity.getClass().getSimpleName() + ".launch");
    }

    public void markLaunched() {
        prepareLaunch();
    }

    public void showErrorMessage(String message) {
        showToast(message);
    }

    public boolean isResumed() {
        return resumed;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The tooltip shown over this activity; the back key closes it before anything else.
     */
    public void setOverlay(Tooltip overlay) {
        this.overlay = overlay;
    }

    /**
     * Clears the field only when the given tooltip is the one stored, so an older tooltip closing
     * late cannot drop a newer one.
     */
    public void removeOverlay(Tooltip tooltip) {
        if (overlay == tooltip) {
            overlay = null;
        }
    }

    public boolean hasOverlay() {
        return overlay != null;
    }

    /**
     * The field is cleared before dismiss, so any removeOverlay call made during dismissal finds
     * nothing left, and hasOverlay is already false.
     */
    public void closeOverlay() {
        Tooltip shown = overlay;
        overlay = null;
        if (shown != null) {
            shown.dismiss();
        }
    }

    public void clearWindowBackground() {
        activity.getWindow().setBackgroundDrawable(null);
    }

    /**
     * Null when the context does not lead to an activity that implements HelperProvider.
     */
    public static <T extends ActivityHelper> T getHelper(Context context) {
        Activity activity = findActivity(context);
        if(activity instanceof HelperProvider) {
            return ((HelperProvider) activity).getHelper();
        }
        return null;
    }

    /**
     * Unwraps base contexts until it reaches an activity; a chain that ends at a context that is
     * neither a wrapper nor an activity gives null.
     */
    public static <T extends Activity> T findActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (T) context : null;
    }

    /**
     * Locks the requested orientation to whatever the screen shows now; setSensorOrientation hands
     * control back to the sensor.
     */
    public static void lockCurrentOrientation(Activity activity, DisplayMetrics metrics) {
        int orientation = computeOrientation(activity, metrics);
        activity.setRequestedOrientation(orientation);
    }

    public static void setSensorOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * The metrics may be null, in which case a fresh object is filled and then discarded.
     */
    public static int computeOrientation(Activity activity, DisplayMetrics displayMetrics) {
        int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        if(displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
        }

        WindowManager windowManager = activity.getWindowManager();
        // Determine if phone is naturally landscape or portrait
        int rotation = windowManager.getDefaultDisplay().getRotation();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // Starts as naturally landscape and flips when size and rotation show the display's
        // natural shape is portrait. Example: a phone at ROTATION_90 reporting 1920x1080 has width
        // > height after a quarter turn, so it is natural portrait and maps to LANDSCAPE. A square
        // display stays landscape.
        boolean naturalLandscape = true;
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            naturalLandscape = false;
        }
        // On a natural-landscape display, rotation 0 is landscape and a quarter turn gives
        // portrait.
        if (naturalLandscape) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    Logger.warn("Unknown screen orientation. Defaulting to "
                            + "landscape.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    Logger.warn("Unknown screen orientation. Defaulting to "
                            + "portrait.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        return orientation;

    }

    /**
     * Each receiver is created once per helper, so the same instance can be passed to both
     * register and unregister.
     */
    private final BroadcastReceiver finishActivityReceiver = new FinishActivityReceiver(this);

    private final BroadcastReceiver finishNonHomeReceiver = new FinishNonHomeActivitiesReceiver(this);

    private final BroadcastReceiver killActivitiesReceiver = new KillActivitiesReceiver(this);

    /**
     * One-shot flag for a popover: set when its next close should run its own exit animation.
     */
    private boolean exitPending;

    public boolean isExitPending() {
        return exitPending;
    }

    public void setExitPending(boolean exitPending) {
        this.exitPending = exitPending;
    }

    private com.path.facebook.FacebookHandler facebookHandler;

    /**
     * The activity's Facebook handler, made on first use.
     */
    public com.path.facebook.FacebookHandler getFacebookHandler() {
        if (facebookHandler == null) {
            facebookHandler = new com.path.facebook.FacebookHandler(activity);
        }
        return facebookHandler;
    }

}
