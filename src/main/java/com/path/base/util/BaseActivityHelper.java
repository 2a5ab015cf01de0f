/*
 * Gives each activity a helper that it drives from its own lifecycle callbacks. obtain binds an
 * instance to an activity. Each lifecycle call then updates the helper's resumed and alive flags,
 * registers or drops broadcast receivers and event bus subscriptions, and forwards the call to
 * every registered ActivityStateListener. A static count of started activities, shared by all
 * helpers in the process, detects when the app as a whole becomes visible or invisible. While
 * resumed, the helper receives error, notice, unauthorized-user, location and navigation events on
 * the main thread and turns them into dialogs, toasts or navigation. Static utilities cover
 * dialogs, intent extras, the keyboard, unwrapping contexts and locking the screen orientation.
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
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.path.activities.KirbyEntryPointActivity;
import com.path.base.App;
import com.path.base.BaseWebServiceClient;
import com.path.base.Environment;
import com.path.base.LogoutListener;
import com.path.base.LogoutManager;
import com.path.base.UserSession;
import com.path.base.activities.AboutPathActivity;
import com.path.base.activities.CropImageActivity;
import com.path.base.activities.PhoneCountryChooser;
import com.path.base.activities.VideoCameraActivity;
import com.path.base.activities.nux.NuxBaseActivity;
import com.path.base.dialog.DialogHelper;
import com.path.base.dialog.ToastHelper;
import com.path.base.fps.ActivityFpsMeter;
import com.path.base.tasks.UITaskExecutor;
import com.path.base.events.application.FoundOutOfMemoryDumpFileEvent;
import com.path.base.events.application.NavigationRequestEvent;
import com.path.base.events.bus.NavigationBus;
import com.path.base.events.error.ErrorEvent;
import com.path.base.events.error.NotiMessageEvent;
import com.path.base.events.location.UpdatedLocationEvent;
import com.path.base.events.user.UnauthorizedUserDetectedEvent;
import com.path.base.prefs.BuildPrefs;
import com.path.base.util.network.ErrorFromServer;
import com.path.base.util.network.HttpResponseExceptionWithBody;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.facebook.FacebookHandler;
import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

/**
 * Subclasses supply only the home intent, which navigateBack and relaunchHome start when they must
 * return to the home screen.
 */
public abstract class BaseActivityHelper {

    /**
     * Null until attach runs, and nearly every instance method reads it, so the helper must come
     * from obtain before any lifecycle call.
     */
    protected Activity activity;

    @javax.inject.Inject
    public UserSession userSession;

    @javax.inject.Inject
    public Environment environment;

    /**
     * The initializer gives the field the shared UI task executor; injection may replace that
     * value.
     */
    @javax.inject.Inject
    Executor executor = UITaskExecutor.getInstance();

    @javax.inject.Inject
    AnalyticsReporter analyticsReporter;

    @javax.inject.Inject
    StateDelegate stateDelegate;

    /**
     * onStart gives this tracker the current activity, and onStop hands it the same activity as a
     * Context.
     */
    @javax.inject.Inject
    AppMarketReviewPromptUtil windowTracker;

    @javax.inject.Inject
    EventBus eventBus;

    @javax.inject.Inject
    BaseWebServiceClient webServiceClient;

    protected FacebookHandler facebookHandler;

    /**
     * onResume acts on this value: IGNORE stops background sync, and COARSE or FINE call
     * setPushEnabled with false or true.
     */
    public enum LocationAccuracy {IGNORE, COARSE, FINE}
    protected LocationAccuracy locationAccuracy = LocationAccuracy.IGNORE;

    /**
     * Process-wide flag, true while at least one activity sits between onStart and onStop;
     * isStarted reads it.
     */
    private static boolean started = false;
    /**
     * Shared by every helper: onStart increments it and onStop decrements it, so a move from 0 to
     * 1 or from 1 to 0 marks the app becoming visible or invisible.
     */
    private static AtomicInteger activityCount = new AtomicInteger(0);

    /**
     * True only between onResume and onPause.
     */
    private boolean resumed = false;
    /**
     * Set by onCreate, onStart, onRestart, onResume and onActivityResult, and cleared by onPause,
     * onStop, onDestroy and onFinish; isActive returns it, and the event handlers skip work when
     * it is false.
     */
    private boolean alive = false;
    /**
     * Set once the unauthorized-user dialog is shown; the next onStop then logs the user out.
     */
    boolean unauthorizedShown = false;

    protected BaseActivityHelper() {
    }


    protected LocationCallback locationListener;


    /**
     * Copy-on-write, so a listener can add or remove listeners while a lifecycle loop is iterating
     * without a concurrent modification error; the loops see the list as it stood when they began.
     */
    private List<ActivityStateListener> callbacks = new CopyOnWriteArrayList<ActivityStateListener>();
    /**
     * Receives the fragment class that an internal URI resolves to in openInternalUri.
     */
    private final InternalUri.FragmentClassCallback fragmentCallback = new ActivityUriCallback(this);
    /**
     * Registered with the in-process LocalBroadcastManager, so only broadcasts sent inside this
     * app reach it.
     */
    private final BroadcastReceiver logoutReceiver = new LogoutReceiver();


    /**
     * Registered in onCreate only when shouldFinish is true, and unregistered in onDestroy under
     * the same check.
     */
    private final BroadcastReceiver finishNonHomeReceiver = new FinishNonHomeReceiver();
    private final BroadcastReceiver finishAllReceiver = new FinishAllReceiver();


    /**
     * The instance comes from App.get and is then tied to this activity. The caller picks the
     * subtype T, and a wrong choice fails at the cast.
     */
    @SuppressWarnings("unchecked")
    public static <T extends BaseActivityHelper> T obtain(Activity activity, LocationCallback locationListener) {
        // App.get supplies the instance. attach then sets its activity, a new FacebookHandler and
        // the location listener. The unchecked cast means a caller that asks for the wrong subtype
        // gets a ClassCastException where the result is assigned.
        BaseActivityHelper helper = App.get(BaseActivityHelper.class);
        helper.attach(activity, locationListener);
        return (T) helper;
    }

    private void attach(Activity activity, LocationCallback locationListener) {
        this.activity = activity;
        this.facebookHandler = new FacebookHandler(activity);
        setLocationListener(locationListener);
    }

    protected abstract Intent createHomeIntent();

    public static void openAppStore(Activity activity) {
        openMarketPage(activity, Environment.getPackageName());
    }

    public static void openMarketPage(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        activity.startActivity(intent);
    }

    private void setLocationListener(LocationCallback locationListener) {
        this.locationListener = locationListener;
    }

    public void setLocationAccuracy(LocationAccuracy locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public FacebookHandler getFacebookHandler(){
        return facebookHandler;
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseWebServiceClient> T getWebServiceClient() {
        return (T) webServiceClient;
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseWebServiceClient> T getWebServiceClientOf(Class<T> clazz) {
        return (T) webServiceClient;
    }

    public void addCallback(ActivityStateListener callback) {
        // indexOf compares with equals, so a listener equal to one already present is not added a
        // second time.
        if(callbacks.indexOf(callback) == -1) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(ActivityStateListener callback) {
        if(callbacks.indexOf(callback) != -1) {
            callbacks.remove(callback);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug("################################## onCreate " + this.getClass().getSimpleName());

        // Asks for a 32-bit RGBA surface for the window.
        activity.getWindow().setFormat(PixelFormat.RGBA_8888);

        // A non-null bundle means the activity is being recreated, so the delegate restores from
        // it; otherwise it starts fresh state.
        if(savedInstanceState != null) {
            stateDelegate.restore(activity, savedInstanceState);
        } else {
            stateDelegate.init(activity);
        }

        if(environment == Environment.DEBUG) {
        }

        // The entry point activity never registers for the local logout or finish-all broadcasts,
        // so neither broadcast closes it. onDestroy unregisters under the same test, which keeps
        // each register paired with its unregister.
        if(!(activity instanceof KirbyEntryPointActivity)) {
            IntentFilter logoutFilter = new IntentFilter();
            logoutFilter.addAction("ACTION_LOCAL_LOGOUT_KILL_ACTIVITIES");
            LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(logoutReceiver, logoutFilter);

            IntentFilter finishAllFilter = new IntentFilter();
            // The action carries the App subclass name; see getFinishAllAction. It goes through
            // the activity's register call and not the local manager, so it receives the global
            // broadcast that sendFinishAllBroadcast sends.
            finishAllFilter.addAction(getFinishAllAction());
            activity.registerReceiver(finishAllReceiver, finishAllFilter);
        }

        // An intent carrying noFinish set to true skips this receiver. The home intents built by
        // navigateBack and relaunchHome set that extra, so those screens survive the
        // finish-non-home broadcast.
        if(shouldFinish()) {
            IntentFilter finishNonHomeFilter = new IntentFilter();
            finishNonHomeFilter.addAction("ACTION_FINISH_NON_HOME_ACTIVITIES");
            activity.registerReceiver(finishNonHomeReceiver, finishNonHomeFilter);
        }

        // alive is set before the listeners run, so their onCreate already sees isActive as true.
        alive = true;
        for(ActivityStateListener callback : callbacks) {
            callback.onCreate(savedInstanceState);
        }

        // Only a creation from a saved bundle marks the app initialized here.
        if(savedInstanceState != null) {
            PerfAnalyzer.markAppInitialized();
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onStart() {
        Logger.debug("++++++++++++++++++++++++++++++++++ onStart %s", this.getClass().getSimpleName());

        alive = true;

        // A result of 1 means no other activity was started. For example, launching goes from 0 to
        // 1 and calls onFirstStart, while opening a second screen before the first stops goes from
        // 1 to 2 and skips it.
        int windowCount = activityCount.incrementAndGet();
        Logger.debug("window cnt: %s", windowCount);
        if (windowCount == 1) {
            started = true;
            onFirstStart();
        }

        // Screens that work without a session are exempt: entry point, onboarding, video camera,
        // crop, about, logout listeners and country chooser. Any other screen that starts while no
        // user is logged in completes the logout.
        if(
                !(activity instanceof KirbyEntryPointActivity) &&
                !(activity instanceof NuxBaseActivity) &&
                !(activity instanceof VideoCameraActivity) &&
                !(activity instanceof CropImageActivity) &&
                !(activity instanceof AboutPathActivity) &&
                !(activity instanceof LogoutListener) &&
                !(activity instanceof PhoneCountryChooser) &&
                !userSession.isLoggedIn()) {
            LogoutManager.getInstance().finishLogout();
        }

        windowTracker.setActivity(activity);
        // The FPS meter is built only when the build preference turns the overlay on.
        if(BuildPrefs.isFpsOverlayEnabled()) {
            new ActivityFpsMeter(activity);
        }

        for(ActivityStateListener callback : callbacks) {
            callback.onStart();
        }
    }


    /**
     * Each event is handled at most once. An event another helper already handled, or one that
     * arrives while this activity isn't active, is ignored, and the flag is set before any UI is
     * shown.
     */
    public void onEventMainThread(ErrorEvent event) {
        if ( event.isHandled() || (!isActive()) ) {
            return;
        }
        event.setHandled(true);
        // A display type not listed here shows nothing, but the event still stays marked as
        // handled.
        switch(event.getDisplayType()) {
            case dialog:
                showErrorDialog(event.getTitle(), event.getMessage());
                break;
            case force_update_dialog:
                // The dialog can't be cancelled; confirming it opens the store page and broadcasts
                // finish-all, which closes every registered activity.
                DialogHelper.showSafely(new AlertDialog.Builder(activity)
                        .setMessage(event.getMessage())
                        .setPositiveButton(2131296544, this::onForceUpdateConfirmed)
                        .setCancelable(false).create());
                break;
            case toast:
                // Prefers the message and falls back to the title; if both are blank, no toast is
                // shown.
                if(StringUtils.isNotBlank(event.getMessage())){
                    showToast(event.getMessage());
                } else if (StringUtils.isNotBlank(event.getTitle())) {
                    showToast(event.getTitle());
                }
                break;
        }
    }

    public void onEventMainThread(NotiMessageEvent event) {
        // Also skipped when NotiMessageEvent.shouldHandle returns false, whatever this activity's
        // state.
        if(!NotiMessageEvent.shouldHandle() || !isActive()) {
            return;
        }
        ToastHelper.showCustomToast(2130968868, event.getMessage());
    }

    public void onEventMainThread(UnauthorizedUserDetectedEvent event) {
        // The checks run in order: active, logged in, event for this user id, and tryToHandle.
        // tryToHandle comes last, so only a helper that will actually show the dialog claims the
        // event.
        if(!isActive() || !userSession.isLoggedIn() || !event.isForUser(userSession.getUserId()) || !event.tryToHandle()) {
            return;
        }
        unauthorizedShown = true;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(2131296617)
                .setPositiveButton(2131296544, null)
                .create();
        // Dismissing finishes the activity, and with unauthorizedShown set, its onStop then clears
        // the session.
        dialog.setOnDismissListener(this::onUnauthorizedDismissed);
        DialogHelper.showSafely(dialog);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onRestart() {
        Logger.debug("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^ onRestart %s", this.getClass().getSimpleName());
        // A restart is followed by onStart, which increments the activity count, so nothing is
        // counted here.
        alive = true;
        for(ActivityStateListener callback : callbacks) {
            callback.onRestart();
        }
    }

    public static boolean isStarted() {
        return started;
    }

    private void onFirstStart() {
        analyticsReporter.onAppActivated();
        getApp().onAppVisible();
    }

    /**
     * Called by onStop when the count reaches 0; protected so subclasses can extend it.
     */
    protected void onLastStop() {
        analyticsReporter.onAppDeactivated();
        getApp().onAppInvisible();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onStop() {
        Logger.debug("################################## onStop %s", this.getClass().getSimpleName());

        alive = false;
        // Mirrors the increment in onStart. A result of 0 means the last started activity has
        // stopped, so started goes false and the app-invisible hooks run.
        int windowCount = activityCount.decrementAndGet();
        Logger.debug("window cnt: %s", windowCount);
        if (windowCount == 0) {
            started = false;
            onLastStop();
        }
        analyticsReporter.onContextAttached(activity);

        windowTracker.attachContext((Context) activity);

        for(ActivityStateListener callback : callbacks) {
            callback.onStop();
        }

        // The logout waits until onStop, after the unauthorized dialog was shown and dismissed, so
        // the dialog appears while the session still exists.
        if(unauthorizedShown) {
            clearSession(activity);
        }
    }

    public final Object getDelegateState() {
        // Final, so subclasses can't change what the state delegate retains for this activity.
        return stateDelegate.retain(activity);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onDestroy() {
        Logger.debug("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX onDestroy %s", this.getClass().getSimpleName());
        // Listeners hear onDestroy before receivers and bus subscriptions are removed, so they can
        // still use them.
        for(ActivityStateListener callback : callbacks) {
            callback.onDestroy();
        }
        alive = false;
        // The same conditions as in onCreate decide what to unregister; a mismatch would make
        // unregisterReceiver throw for a receiver that was never registered.
        if(!(activity instanceof KirbyEntryPointActivity)) {
            LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(logoutReceiver);
            activity.unregisterReceiver(finishAllReceiver);
        }

        if(shouldFinish()) {
            activity.unregisterReceiver(finishNonHomeReceiver);
        }

        if(environment == Environment.DEBUG) {
        }

        // Recycles the images under the content view, then detaches all of its children, so the
        // destroyed activity's view tree no longer holds them.
        ImageUtils.recycleView(activity.findViewById(android.R.id.content));
        ((ViewGroup)activity.findViewById(android.R.id.content)).removeAllViews();


        // Both the activity and the helper are dropped from the bus; the helper was already
        // unregistered in onPause.
        eventBus.unregister(activity);
        eventBus.unregister(this);
    }

    @SuppressWarnings("unused")
    public void onResume() {
        Logger.debug("********************************** onResume %s", this.getClass().getSimpleName());
        resumed = true;
        alive = true;

        // Subscribes only for these event types while resumed. The unauthorized-user event is
        // registered as sticky, so one posted before this screen resumed is still delivered.
        eventBus.register(this, UpdatedLocationEvent.class, ErrorEvent.class,
                NotiMessageEvent.class);

        // Out-of-memory dump prompts are subscribed only in debug environments.
        if(Environment.isDebug()) {
            eventBus.registerSticky(this, FoundOutOfMemoryDumpFileEvent.class);
        }
        eventBus.registerSticky(this, UnauthorizedUserDetectedEvent.class);

        if(locationAccuracy != LocationAccuracy.IGNORE) {
            getApp().setPushEnabled((locationAccuracy == LocationAccuracy.FINE));
        } else {
            getApp().stopBackgroundSync();
        }

        // Navigation requests come through a separate bus with the same resume-to-pause lifetime.
        NavigationBus.register(this);

        for(ActivityStateListener callback : callbacks) {
            callback.onResume();
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onConfigurationChanged(Configuration newConfig) {}
    /**
     * Returns true only for the action bar home item, which runs navigateBack; any other item
     * returns false for the caller to handle.
     */
    public boolean onHomeMenuItem(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            navigateBack();
            return true;
        }
        return false;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onPause() {
        Logger.debug("---------------------------------- onPause %s", this.getClass().getSimpleName());
        // Once paused, the helper receives no events. Non-sticky events posted while paused are
        // lost to it, and sticky ones arrive on the next resume.
        resumed = false;
        alive = false;
        eventBus.unregister(this);

        NavigationBus.unregister(this);

        for(ActivityStateListener callback : callbacks) {
            callback.onPause();
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onSaveInstanceState(Bundle outState) {
        for(ActivityStateListener callback : callbacks) {
            callback.onSaveInstanceState(outState);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onPostCreate(Bundle savedInstanceState) {
        for(ActivityStateListener callback : callbacks) {
            callback.onPostCreate(savedInstanceState);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result can be delivered before onResume, so alive is raised here for any work the
        // listeners do in response.
        alive = true;
        for(ActivityStateListener callback : callbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onFinish() {
        Logger.debug("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx finish %s", this.getClass().getSimpleName());
                alive = false;
    }

    /**
     * Consumes volume-down only when debug logging is on. Any other key, and every key when debug
     * logging is off, returns false so the caller handles it normally.
     */
    public boolean onDebugKey(int keyCode, KeyEvent event) {
        if(!Logger.isDebugEnabled()) {
            return false;
        }


        switch(keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                break;
            default:
                return false;
        }
        return true;
    }

    public boolean isFromNotification() {
        return activity.getIntent().getBooleanExtra("isNotification", false);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setFromNotification(boolean val) {
        // Writes to the activity's current intent, so later getIntent reads, and
        // isFromNotification, see the new value.
        activity.getIntent().putExtra("isNotification", val);
    }


    public Executor getExecutor() {
        return executor;
    }


    public static void clearSession(Activity activity) {
        // Logs out from the given activity, passing false as the second argument.
        LogoutManager.getInstance().logoutFromActivity(activity, false);
    }

    static String getFinishAllAction() {
        // For example, an App subclass named MainApp gives
        // ACTION_FINISH_ALL_ACTIVITIES_FOR_MAINAPP; the sender and the receivers must compute the
        // same string.
        return "ACTION_FINISH_ALL_ACTIVITIES_FOR_" + App.getInstance().getClass().getSimpleName().toUpperCase();
    }

    public void broadcastFinishAll() {
        sendFinishAllBroadcast(activity);
    }

    /**
     * Sent as a global broadcast, so it reaches the finish-all receiver of every activity
     * registered in onCreate.
     */
    public static void sendFinishAllBroadcast(Context context) {
        Intent i = new Intent();
        i.setAction(getFinishAllAction());
        context.sendBroadcast(i);
    }


    public final <T extends Activity> T getActivity() {
        //noinspection unchecked
        return (T) activity;
    }

    public final <T extends App> T getApp() {
        //noinspection unchecked
        return (T) activity.getApplication();
    }

    public String getTrimmedText(EditText editText) {
        // Trims, and gives null for empty text. For example, "  hi " gives "hi" and "   " gives
        // null.
        String value = editText.getText().toString().trim();
        if(value.length() == 0) {
            return null;
        } else {
            return value;
        }
    }

    public void showToast(String message) {
        ToastHelper.showText(message);
    }

    public void showErrorDialog(String title, String message) {
        showMessageDialog(activity, title, message);
    }

    public static void showMessageDialog(Activity activity, String title, String message) {
        DialogHelper.showSafely(buildDialog(activity, title, message, null));
    }

    /**
     * Has a single positive button; a null listener leaves it just dismissing the dialog.
     */
    public static AlertDialog buildDialog(Context context, String title, String message, DialogInterface.OnClickListener clickListener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(2131296544, clickListener).create();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getIntentSerializable(Intent intent, Class<T> clazz) {
        // The extra is looked up under the class's simple name, so the sender must have put it
        // under that key. A missing extra gives null, and a value of another type fails where the
        // caller uses the result.
        Serializable obj = intent.getSerializableExtra(clazz.getSimpleName());
        if(obj == null) {
            return null;
        }
        return (T) obj;
    }

    public boolean hideKeyboard() {
        return hideSoftInput(null);
    }

    public boolean hideSoftInput(ResultReceiver resultReceiver) {
        // Without a focused view there is no window token to hide the input for, so false is
        // returned and nothing happens.
        if(activity.getCurrentFocus() == null) {
            return false;
        }

        InputMethodManager manager  = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0, resultReceiver);
    }

    public void onEventMainThread(final NavigationRequestEvent event) {
        if(event.isHandled()) {
            return;
        }
        // The event is marked handled in both branches so no other subscriber acts on it. The
        // helper opens the URI itself only when the activity is not a HelperProvider or reports
        // that it can't handle this URI.
        if(!(activity instanceof HelperProvider) || !((HelperProvider)activity).canHandleUri(event.getInternalUri(InternalUriProvider.class))) {
            event.markAsHandled();
            openInternalUri(event.getInternalUri(InternalUriProvider.class), false);
        } else {
            event.markAsHandled();
        }
    }

    public void onEventMainThread(final FoundOutOfMemoryDumpFileEvent event) {
        if(event.isHandled()) {
            return;
        }
        // Marked before the dialog is shown, so a sticky redelivery to another resumed helper does
        // not prompt again.
        event.setHandled(true);
        new AlertDialog.Builder(activity).setMessage("Found an out of memory dump. Can we send it to our developers?")
                .setPositiveButton("Yes", (dialog, which) -> emailOomDump(event.getFile()))
                .setNegativeButton("Not this one", (dialog, which) -> { }).show();
    }


    /**
     * Opens a chooser for an email with the dump file attached as a file URI stream.
     */
    private void emailOomDump(File dump) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"oom-reports@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Out of memory dump");
        intent.putExtra(Intent.EXTRA_TEXT, "enclosed, you can find the oom dump. fix it!");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(dump));
        activity.startActivity(Intent.createChooser(intent, "Send email..."));

    }

    public void openInternalUri(InternalUriProvider internalUri, boolean defaultTabSwap) {
        // The resolved fragment class comes back through fragmentCallback; defaultTabSwap is
        // passed through unchanged.
        internalUri.getFragmentClass(activity, fragmentCallback, defaultTabSwap);
    }

    public boolean showKeyboard(View view) {
        // SHOW_IMPLICIT asks for the keyboard without forcing it.
        return showSoftInput2(view, InputMethodManager.SHOW_IMPLICIT, null);
    }

    public boolean showSoftInput2(View view, int flags, ResultReceiver resultReceiver) {
        // Focus is requested first, because the input method shows for the focused view.
        view.requestFocus();
        return ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, flags, resultReceiver);
    }

    /**
     * Always logs, with the message when there is one. Socket timeouts are not forwarded to error
     * reporting; every other throwable is.
     */
    public void reportException(Throwable t) {
        String msg = t.getMessage();
        if(msg != null) {
            Logger.error(t, msg);
        } else {
            Logger.error(t);
        }
        if (!(t instanceof SocketTimeoutException)) {
            ErrorReporting.report("Exception occurred in background thread", t);
        }
    }

    /**
     * Gives the server's display message only when the exception carries a body that parses as
     * ErrorFromServer; any other exception, or an unparsed body, gives null.
     */
    public static String getServerErrorMessage(Throwable exception) {
        String message = null;
        if (exception instanceof HttpResponseExceptionWithBody) {
            ErrorFromServer errorFromServer = ((HttpResponseExceptionWithBody) exception).getParsedError(ErrorFromServer.class);
            message = errorFromServer == null ? null : errorFromServer.displayMessage;
        }
        return message;
    }

    private boolean shouldFinish() {
        // With no extra present this returns true, so by default activities do register for the
        // finish-non-home broadcast.
        return !activity.getIntent().getBooleanExtra("noFinish", false) ;
    }

    /**
     * The keyboard is hidden before leaving. A screen opened from a notification has no back stack
     * of its own, so the helper clears the flag, starts home with new-task and clear-top plus
     * noFinish, finishes itself and plays its own transition. Otherwise it runs the normal back
     * press.
     */
    public void navigateBack() {
        hideKeyboard();
        if(activity.getIntent().getBooleanExtra("isNotification", false)) {
            setFromNotification(false);
            Intent home = createHomeIntent();
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.putExtra("noFinish", true);
            activity.startActivity(home);
            activity.finish();
            activity.overridePendingTransition(2131034134, 2131034139);
        } else {
            activity.onBackPressed();
        }
    }

    public void relaunchHome() {
        // Same home intent and flags as the notification path of navigateBack, but the current
        // activity is not finished.
        Intent home = createHomeIntent();
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.putExtra("noFinish", true);
        activity.startActivity(home);
    }

    public void onEventMainThread(UpdatedLocationEvent event) {
        // Location updates are ignored when no listener was passed to obtain.
        if(locationListener != null) {
            locationListener.onLocation(event.getLocation());
        }
    }

    public AnalyticsReporter getAnalyticsReporter() {
        return analyticsReporter;
    }

    public boolean isResumed() {
        return resumed;
    }

    public boolean isActive() {
        return alive;
    }

    public void clearWindowBackground() {
        activity.getWindow().setBackgroundDrawable(null);
    }

    /**
     * Unwraps the context to its activity. If that activity is not a HelperProvider, including
     * when no activity is found, debug environments throw and other environments return null. A
     * provider whose helper is not a BaseActivityHelper also gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends BaseActivityHelper> T getHelperFromContext(Context context) {
        T helper = null;
        Activity activity = getActivityFromContext(context);
        if(activity instanceof HelperProvider) {
            // Only an activity whose helper is of this kind answers; others give null.
            Object provided = ((HelperProvider)activity).getHelper();
            if (provided instanceof BaseActivityHelper) {
                helper = (T) provided;
            }
        } else if(Environment.isDebug()){
            throw new RuntimeException("Couldn't get ActivityHelper instance from Context class");
        }
        return helper;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T getActivityFromContext(Context context) {
        // Follows base contexts until an activity is found or a context that is not a wrapper ends
        // the chain. For example, a theme wrapper around an activity yields that activity, and an
        // application context yields null.
        while ( ! (context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if(context instanceof Activity) {
            return (T) context;
        }
        return null;
    }


    public static void lockToCurrentOrientation(Activity activity, DisplayMetrics metrics) {
        activity.setRequestedOrientation(computeOrientation(activity, metrics));
    }

    public static void unlockOrientation(Activity activity) {
        // Hands orientation back to the sensor, undoing lockToCurrentOrientation.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Maps the current rotation to a fixed orientation constant. Comparing width and height with
     * the rotation tells a device whose natural orientation is portrait apart from one whose
     * natural orientation is landscape.
     */
    public static int computeOrientation(Activity activity, DisplayMetrics metrics) {
        // A null metrics object is allowed; a fresh one is filled and discarded.
        if (metrics == null) {
            metrics = new DisplayMetrics();
        }
        final WindowManager windowManager = activity.getWindowManager();
        final int rotation = windowManager.getDefaultDisplay().getRotation();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int orientation;
        // device whose natural orientation is portrait
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width) ||
            ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)) {
            // Example: a 1080x1920 phone at ROTATION_0 has height > width, so it lands here as
            // PORTRAIT. At ROTATION_90 its metrics are 1920x1080 with width > height, which gives
            // LANDSCAPE.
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
                    Logger.warn("Unknown screen orientation. Defaulting to portrait.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            // Example: a 1920x1200 tablet at ROTATION_0 has width > height, so it lands here as
            // LANDSCAPE. At ROTATION_90 its metrics read 1200x1920, which gives PORTRAIT, and
            // ROTATION_270 gives REVERSE_PORTRAIT.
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
                    Logger.warn("Unknown screen orientation. Defaulting to landscape.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        return orientation;
    }

    /**
     * Button handler for the force-update dialog. The store page opens first, and then the
     * finish-all broadcast closes the app's registered screens behind it.
     */
    private void onForceUpdateConfirmed(DialogInterface dialog, int which) {
        openAppStore(activity);
        sendFinishAllBroadcast(activity);
    }

    /**
     * Closing the unauthorized dialog closes the activity; onStop then clears the session.
     */
    private void onUnauthorizedDismissed(DialogInterface dialog) {
        activity.finish();
    }

    /**
     * Finishes the activity when the local logout broadcast asks all activities to close.
     */
    private class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is only reported, with the intent's data, which may be null; the
            // activity stays open.
            if ("ACTION_LOCAL_LOGOUT_KILL_ACTIVITIES".equals(intent.getAction())) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                ErrorReporting.report("Don't know what to do with this broadcast: " + intent.getData());
            }
        }
    }

    /**
     * Closes the activity with no exit animation when the finish-non-home broadcast arrives; only
     * activities whose intent lacks noFinish set to true register it.
     */
    private class FinishNonHomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_FINISH_NON_HOME_ACTIVITIES".equals(intent.getAction())) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            } else {
                ErrorReporting.report("Don't know what to do with this broadcast: " + intent.getData());
            }
        }
    }

    /**
     * Closes the activity when the app-specific finish-all action arrives; any other action is
     * only reported.
     */
    private class FinishAllReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getFinishAllAction().equals(intent.getAction())) {
                activity.finish();
            } else {
                ErrorReporting.report("Don't know what to do with this broadcast: " + intent.getData());
            }
        }
    }

    /**
     * A callback that handles none of the activity's state changes; subclasses override the ones
     * they need. A restored state is passed on to onRestoreInstanceState when the activity is
     * created from it.
     */
    public static class SimpleActivityLifecycleCallback implements ActivityStateListener {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            if (savedInstanceState != null) {
                onRestoreInstanceState(savedInstanceState);
            }
        }

        /**
         * Empty hook for subclasses to override.
         */
        public void onRestoreInstanceState(Bundle savedInstanceState) {
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onRestart() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
    }
}
