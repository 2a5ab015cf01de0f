/*
 * Gives each screen one shared helper that the screen drives from its own lifecycle callbacks, so
 * it follows one set of rules for broadcasts, event subscriptions, location, tutorials and app
 * visibility. The start and stop calls share a static window counter, so the app is marked visible
 * at the first start and invisible at the last stop. Private broadcasts let any screen close the
 * others, for logout, finish-all or finish-non-home. Navigation requests arrive as events and go
 * through InternalUri, which calls back into an inner callback that starts the target screen.
 * Static lookups unwrap any Context to its Activity and return that screen's helper.
 */
package com.path.util;

import com.path.base.util.ThreadUtil;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.path.base.App;
import com.path.base.Environment;
import com.path.base.LogoutManager;
import com.path.MyApplication;
import com.path.R;
import com.path.base.UserSession;
import com.path.WebServiceClient;
import com.path.activities.BaseActivity;
import com.path.activities.BaseFragment;
import com.path.activities.BaseFragmentActivity;
import com.path.activities.BaseMapActivity;
import com.path.activities.EntryPointActivity;
import com.path.activities.feed.PersistentFeedFragment;
import com.path.activities.test.ShowContactsActivity;
import com.path.activities.test.ShowSessionActivity;
import com.path.dialogs.SafeDialog;
import com.path.dialogs.SafeToast;
import com.path.events.application.FoundOutOfMemoryDumpFileEvent;
import com.path.events.application.NavigationRequestEvent;
import com.path.events.bus.NavigationBus;
import com.path.events.error.ErrorEvent;
import com.path.tasks.UITaskExecutor;
import com.path.base.util.network.ErrorFromServer;
import com.path.base.util.AppMarketReviewPromptUtil;
import com.path.base.util.ConfigurationChangeInjector;
import com.path.util.network.HttpResponseExceptionWithBody;
import com.path.util.tutorial.TutorialManager;
import com.path.util.tutorial.event.TutorialEvent;
import com.path.base.views.animation.InOutAnimation;
import com.path.views.tutorial.TutorialDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

import roboguice.RoboGuice;
import roboguice.util.Ln;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.Bug;

public class ActivityHelper {
    static final boolean DEBUG_ENABLED = false;
    private static final String ACTION_LOGOUT = "ACTION_LOGOUT";
    private static final String ACTION_FINISH_NON_HOME_ACTIVITIES = "ACTION_FINISH_NON_HOME_ACTIVITIES";
    private static final String ACTION_ANIMATE_HOME = "ACTION_ANIMATE_HOME";
    private static final String ACTION_FINISH_ALL_ACTIVITIES = "ACTION_FINISH_ALL_ACTIVITIES";
    private static final int DEBUG_MENU_ID = 1;
    public static final int DEFAULT_INPUT_FLAG = InputMethodManager.SHOW_IMPLICIT;
    public static final int SHORT_DELAY_MS = 250;

    /**
     * Shared by every helper in the process: each onStart adds one and each onStop takes one away,
     * so the count is the number of started screens. Android starts the incoming screen before it
     * stops the outgoing one, so moving between screens never drops the count to zero.
     */
    private static AtomicInteger windowCount = new AtomicInteger(0);
    /**
     * Mirrors windowCount above zero; it is set at the first start and cleared at the last stop.
     */
    private static boolean windowShown = false;
    @Inject private NotificationManager notificationManager;
    @Inject private EventBus eventBus;
    @Inject public UserSession userSession;
    @Inject public WebServiceClient webServiceClient;
    @Inject public Environment environment;
    @Inject private UITaskExecutor taskExecutor;
    @Inject private AppMarketReviewPromptUtil appMarketReviewPromptUtil;
    @Inject private AmbientLocationHandler ambientLocationHandler;
    private TutorialDialog tutorialDialog;
    /**
     * IGNORE makes onResume stop location updates; COARSE and FINE start them, with FINE asking
     * for fine updates.
     */
    private LocationAccuracy locationAccuracy = LocationAccuracy.IGNORE;
    @Inject private AnalyticsReporter analytics;
    /**
     * True only between onResume and onPause, while active also covers onCreate, onStart,
     * onRestart and onActivityResult, and is cleared by onStop, onPause, finish and onDestroy.
     */
    private boolean resumed = false;
    private boolean active = false;
    @Inject private ConfigurationChangeInjector configurationChangeInjector;

    /**
     * InternalUri.navigate calls back into one of these four methods. With isNotification set,
     * each one finishes the current screen, then starts the target and tags its intent with
     * "isNotification", which finishToHome later reads. Nothing happens when activity is null.
     */
    private final InternalUri.FragmentClassCallback fragmentClassCallback = new InternalUri
            .FragmentClassCallback() {
        @Override
        public void openFragment(InternalUri uri,
                                       Class<? extends Activity> activityClass,
                                       Class<? extends Fragment> fragmentClass,
                                       boolean isNotification)
        {
            Activity activity = ActivityHelper.this.activity;
            if(activity != null) {
                if(isNotification) {
                    activity.finish();
                    Intent intent = intentFor(activity, activityClass, fragmentClass, uri);
                    intent.putExtra("isNotification", true);
                    activity.startActivity(intent);
                }
                else {
                    activity.startActivity(intentFor(activity, activityClass, fragmentClass, uri));
                }
            }
        }

        /**
         * The old hosts take the fragment class and the uri; the base hosts read their fragment by name and get no
         * provider, since this uri is not one.
         */
        private Intent intentFor(Activity activity, Class<? extends Activity> activityClass,
                                 Class<? extends Fragment> fragmentClass, InternalUri uri) {
            // Class.asSubclass throws ClassCastException when a class does not fit the chosen host
            // family, so a BaseFragmentActivity target needs a BaseFragment class, and any other
            // target must extend the base-package BaseActivity.
            if(BaseFragmentActivity.class.isAssignableFrom(activityClass)) {
                return BaseFragmentActivity.intentFor(activity, activityClass.asSubclass(BaseFragmentActivity.class),
                        fragmentClass.asSubclass(BaseFragment.class), uri);
            }
            return com.path.base.activities.BaseActivity.createIntent(activity,
                    activityClass.asSubclass(com.path.base.activities.BaseActivity.class), fragmentClass, null, null);
        }

        @Override
        public void openUrl(String url, boolean isNotification) {
            Activity activity = ActivityHelper.this.activity;
            if(activity != null) {
                if(isNotification) {
                    activity.finish();
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.putExtra("isNotification", true);
                    activity.startActivity(intent);
                }
                else {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        }

        @Override
        public void startActivity(Intent intent, boolean isNotification) {
            Activity activity = ActivityHelper.this.activity;
            if(activity != null) {
                if(isNotification) {
                    activity.finish();
                    intent.putExtra("isNotification", true);
                }
                activity.startActivity(intent);
            }
        }

        @Override
        public void startActivityWithAnimation(Intent intent, boolean isNotification, int enter, int exit) {
            Activity activity = ActivityHelper.this.activity;
            if(activity != null) {
                if(isNotification) {
                    activity.finish();
                    intent.putExtra("isNotification", true);
                }
                activity.startActivity(intent);
                // Must follow startActivity so the given enter and exit animations replace the
                // default transition for this switch.
                activity.overridePendingTransition(enter, exit);
            }
        }
    };

    /**
     * Chosen per screen through setLocationAccuracy and applied on each onResume.
     */
    public static enum LocationAccuracy {
        IGNORE, COARSE, FINE
    }

    private final OnLocationChangedListener locationListener;
    final Activity activity;

    /**
     * Lets a type expose its helper without being one of the base screen classes.
     */
    public static interface HelperGetter {
        ActivityHelper getHelper();
    }

    /**
     * Registered by every screen except EntryPointActivity, so a logout broadcast finishes all
     * other screens with RESULT_OK while the entry screen stays open.
     */
    private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if(action.equals(ACTION_LOGOUT)) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                ErrorReporting.report("Don't know what to do with this broadcast: " + intent.getData());
            }
        }
    };

    /**
     * Registered only when the launching intent lacks noFinish=true. finishToHome sets that flag
     * on the home feed intent, so this broadcast closes other screens but leaves that home screen.
     * The 0,0 transition closes them without animation.
     */
    private final BroadcastReceiver finishNonHomeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if(action.equals(ACTION_FINISH_NON_HOME_ACTIVITIES)) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            } else {
                ErrorReporting.report("Don't know what to do with this broadcast: " + intent.getData());
            }
        }
    };

    /**
     * Like the logout receiver, it is not registered for EntryPointActivity, so "all" means every
     * other screen.
     */
    private final BroadcastReceiver finishAllReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if(action.equals(ACTION_FINISH_ALL_ACTIVITIES)) {
                activity.finish();
            } else {
                ErrorReporting.report("Don't know what to do with this broadcast: " + intent.getData());
            }
        }
    };


    /**
     * Injection runs after activity and listener are set. Fields the injector fills are null until
     * then, including those read by onCreate and the later callbacks.
     */
    public ActivityHelper(Activity activity, OnLocationChangedListener listener) {
        this.activity = activity;
        locationListener = listener;
        RoboGuice.getInjector(activity).injectMembers(this);
    }

    /**
     * Takes effect at the next onResume, which is when the value is read.
     */
    public void setLocationAccuracy(LocationAccuracy locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
    }

    public EventBus getEventBus() {
        return eventBus;
    }
    
    /**
     * Restoring state has two paths. Plain activities get fields back from the object built in
     * onRetainNonConfigurationInstance. FragmentActivity subclasses get them from the bundle, and
     * only when one exists, as in a fresh launch it is null. The receivers are registered under
     * the same conditions that onDestroy checks when unregistering them.
     */
    public void onCreate(Bundle savedInstance) {
        Ln.d("################################## onCreate " + getClass().getSimpleName());
        activity.getWindow().setFormat(PixelFormat.RGBA_8888);
        if(!(activity instanceof FragmentActivity)) {
            configurationChangeInjector.restoreRetainedFields(activity);
        } else if(savedInstance != null) {
            configurationChangeInjector.restoreFieldsFromBundle(activity, savedInstance);
        }
        if(environment == Environment.DEBUG) {
        }
        if(!(activity instanceof EntryPointActivity)) {
            final IntentFilter logoutFilter = new IntentFilter();
            logoutFilter.addAction(ACTION_LOGOUT);
            activity.registerReceiver(logoutReceiver, logoutFilter);

            final IntentFilter finishAllFilter = new IntentFilter();
            finishAllFilter.addAction(ACTION_FINISH_ALL_ACTIVITIES);
            activity.registerReceiver(finishAllReceiver, finishAllFilter);
        }

        if(isFinishable()) {
            final IntentFilter finishReceiver = new IntentFilter();
            finishReceiver.addAction(ACTION_FINISH_NON_HOME_ACTIVITIES);
            activity.registerReceiver(finishNonHomeReceiver, finishReceiver);
        }
        active = true;
    }

    public void onStart() {
        Ln.d("++++++++++++++++++++++++++++++++++ onStart %s",
                getClass().getSimpleName());
        active = true;
        // incrementAndGet returns the new count, so only the call that takes it from 0 to 1
        // activates the app.
        int cnt = windowCount.incrementAndGet();
        Ln.d("window cnt: %s", cnt);
        if(cnt == 1) {
            windowShown = true;
            activateApp();
        }
        analytics.onResume(activity);
        appMarketReviewPromptUtil.setActivity(activity);
    }

    /**
     * The handled flag makes the first active subscriber the only one to show an error. An
     * inactive helper returns without marking it, so a screen that is active later can still show
     * it. A toast shows the message, or the title if the message is blank, and nothing if both are
     * blank.
     */
    public void onEventMainThread(ErrorEvent event) {
        if(event.isHandled() || !isActive()) {
            return;
        }
        event.setHandled(true);
        switch (event.getDisplayType()) {
            case dialog:
                showErrorDialog(event.getTitle(), event.getMessage());
                break;
            case toast:
                if(StringUtils.isNotBlank(event.getMessage())) {
                    showToast(event.getMessage());
                } else if(StringUtils.isNotBlank(event.getTitle())) {
                    showToast(event.getTitle());
                }
                break;
            default:
                break;
        }
    }

    public void onRestart() {
        Ln.d("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^ onRestart %s",
                getClass().getSimpleName());
        active = true;
    }

    public static boolean isWindowShown() {
        return windowShown;
    }

    private void activateApp() {
        analytics.onAppActivated();
        getApp().onAppVisible();
    }

    private void deactivateApp() {
        analytics.onAppDeactivated();
        getApp().onAppInvisible();
        ambientLocationHandler.stop();
    }

    public void onStop() {
        Ln.d("################################## onStop %s", getClass().getSimpleName());
        active = false;
        // Only the stop that brings the count to 0 deactivates the app, which also stops the
        // ambient location handler started in onResume.
        final int cnt = windowCount.decrementAndGet();
        Ln.d("window cnt: %s", cnt);
        if(cnt == 0) {
            windowShown = false;
            deactivateApp();
        }
        analytics.onPause(activity);
        appMarketReviewPromptUtil.setActivity(null);
    }

    /**
     * Its result comes back in onCreate through restoreRetainedFields, but only for activities
     * that are not FragmentActivity subclasses.
     */
    public final Object onRetainNonConfigurationInstance() {
        return configurationChangeInjector.collectRetainedFields(activity);
    }

    /**
     * Unregistering here repeats the checks from onCreate, including isFinishable on the current
     * intent, so each receiver is removed only when it was added. It also unregisters both the
     * activity and this helper from the event bus, and clears the content views after recycling
     * the background bitmap.
     */
    public void onDestroy() {
        Ln.d("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX onDestroy %s", getClass().getSimpleName());
        active = false;
        if(!(activity instanceof EntryPointActivity)) {
            activity.unregisterReceiver(logoutReceiver);
            activity.unregisterReceiver(finishAllReceiver);
        }
        if(isFinishable()) {
            activity.unregisterReceiver(finishNonHomeReceiver);
        }
        if(environment == Environment.DEBUG) {
        }
        ImageUtils.recycle(ViewUtils.getBackground(activity));
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.removeAllViews();
        eventBus.unregister(activity);
        eventBus.unregister(this);
    }

    public void onResume() {
        Ln.d("********************************** onResume %s", getClass().getSimpleName());
        resumed = true;
        active = true;
        // Subscribes this helper only for Location and ErrorEvent, which reach the matching
        // onEventMainThread methods on the main thread. onPause undoes this.
        eventBus.register(this, Location.class, ErrorEvent.class);
        if (Environment.isDebug()) {
            // Sticky registration also delivers an out-of-memory event posted before this screen
            // resumed.
            eventBus.registerSticky(this, FoundOutOfMemoryDumpFileEvent.class);
        }
        if (locationAccuracy != LocationAccuracy.IGNORE) {
            getApp().startLocationUpdates(locationAccuracy == LocationAccuracy.FINE);
        } else {
            getApp().stopLocationUpdates();
        }
        ambientLocationHandler.start();
        // The tutorial system gets the resumed screen's simple class name under "activity_name".
        // TutorialDialog's static activity then points at this screen.
        dispatch(new TutorialEvent(TutorialEvent.Type.ActivityResume, "activity_name", activity.getClass().getSimpleName()));
        updateTutorialActivity();
        // Subscribes to navigation requests only while resumed, so the screen in front handles
        // them.
        NavigationBus.register(this);
    }

    final void updateTutorialActivity() {
        TutorialDialog.setActivity(activity);
    }

    private void clearTutorialActivity() {
        TutorialDialog.setActivity(null);
    }

    /**
     * Only the action bar home item is consumed here. Any other item returns false so the calling
     * screen can handle it.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finishToHome(activity);
                handled = true;
                break;
        }
        return handled;
    }

    public void onPause() {
        Ln.d("---------------------------------- onPause %s", getClass().getSimpleName());
        resumed = false;
        active = false;
        eventBus.unregister(this);
        NavigationBus.unregister(this);
    }

    /**
     * FragmentActivity subclasses save fields here and restore them in onCreate. Other activities
     * use the retained-object path.
     */
    public void onSaveInstanceState(Bundle outState) {
        if(activity instanceof FragmentActivity) {
            configurationChangeInjector.saveFieldsToBundle(activity, outState);
        }
    }

    /**
     * The item id matches DEBUG_MENU_ID, which onMenuItemSelected turns into the debug dialog.
     */
    public void addDebugMenu(Menu menu) {
        if(environment == Environment.DEBUG) {
            android.view.MenuItem item = menu.add(0, DEBUG_MENU_ID, 0, "Debug");
            item.setIcon(android.R.drawable.ic_menu_info_details);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        active = true;
    }

    public void onMenuItemSelected(int featureId, android.view.MenuItem item) {
        switch (item.getItemId()) {
            case DEBUG_MENU_ID:
                showDebugDialog();
                break;
        }
    }
    
    public void finish() {
        Ln.d("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx finish %s", getClass().getSimpleName());
        active = false;
    }

    /**
     * With debug logging on, a volume-down release reloads the tutorials and rebinds this screen.
     * It returns true to consume the key and false otherwise.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        if (Ln.isDebugEnabled() && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            TutorialManager.getInstance().reload();
            updateTutorialActivity();
            result = true;
        }
        return result;
    }

    /**
     * Displays the given view, and fades it out after 1 second.
     *
     * @param onCompletion run this after fading out, if non-null
     */
    public void showAndFadeOut(final View view, @Nullable final Runnable onCompletion) {
        // Visible and clickable at once. After the delayed fade, this code changes neither
        // setting, so onCompletion is where a caller can hide the view.
        view.setVisibility(View.VISIBLE);
        view.setClickable(true);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the out half is built, as an alpha 1 to 0 animation. The in builder is left
                // empty because the direction is OUT.
                InOutAnimation animation = new InOutAnimation(InOutAnimation.Direction.OUT, 1000L) {
                    @Override
                    protected void buildInAnimation(View... views) {
                    }

                    @Override
                    protected void buildOutAnimation(View... views) {
                        addAnimation(new AlphaAnimation(1f, 0f));
                    }
                };
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if(onCompletion != null) {
                            onCompletion.run();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                view.startAnimation(animation);
            }
        }, 1000L);
    }


    /**
     * Each index in which matches a position in items: 0 opens the session screen and 1 the
     * contacts screen. Any other index throws Bug.
     */
    private void showDebugDialog() {
        final String[] items = new String[] {"Show Session", "Show Contacts"};
        SafeDialog.showSafely(new AlertDialog.Builder(activity)
                .setTitle("Which?")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent returnIntent;
                        switch (which) {
                            case 0:
                                returnIntent = new Intent(activity, ShowSessionActivity.class);
                                activity.startActivity(returnIntent);
                                break;
                            case 1:
                                returnIntent = new Intent(activity, ShowContactsActivity.class);
                                activity.startActivity(returnIntent);
                                break;
                            default:
                                throw new Bug();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create());
    }

    public Executor getTaskExecutor() {
        return taskExecutor;
    }

    /**
     * Does nothing if no user is logged in. Otherwise it logs out, clears every notification and
     * opens the entry screen, unless this is the entry screen. Then the logout broadcast finishes
     * every screen that registered for it, this one included.
     */
    public void logout() {
        if(userSession.isLoggedIn()) {
            LogoutManager.getInstance().logoutNow();
            notificationManager.cancelAll();
            if(!(activity instanceof EntryPointActivity)) {
                final Intent intent = new Intent(activity, EntryPointActivity.class);
                activity.startActivity(intent);
            }
            sendLogoutBroadcast();
        }
    }

    private void sendLogoutBroadcast() {
        final Intent i = new Intent();
        i.setAction(ACTION_LOGOUT);
        activity.sendBroadcast(i);
    }

    public void sendFinishNonHomeBroadcast() {
        final Intent i = new Intent();
        i.setAction(ACTION_FINISH_NON_HOME_ACTIVITIES);
        activity.sendBroadcast(i);
    }

    public void sendFinishAllBroadcast() {
        sendFinishAllBroadcast(activity);
    }

    /**
     * Static so code holding only a Context, as restart does, can close all registered screens.
     */
    public static void sendFinishAllBroadcast(Context context) {
        final Intent i = new Intent();
        i.setAction(ACTION_FINISH_ALL_ACTIVITIES);
        context.sendBroadcast(i);
    }

    /**
     * No receiver in this class listens for this action.
     */
    public void sendAnimateHomeBroadcast() {
        final Intent i = new Intent();
        i.setAction(ACTION_ANIMATE_HOME);
        activity.sendBroadcast(i);
    }

    /**
     * Assumes the Application object is an App, so the cast throws otherwise.
     */
    public final App getApp() {
        return (App) activity.getApplication();
    }

    @Nullable
    public String getTextOrNull(EditText input) {
        // Trimmed first, so "  " gives null and " ab " gives "ab".
        final String s = input.getText().toString().trim();
        if(s.length() == 0) {
            return null;
        } else {
            return s;
        }
    }

    public void showToast(String message) {
        SafeToast.showToast(message);
    }

    public void showErrorDialog(@Nullable  String title, String message) {
        showErrorDialog(activity, title, message);
    }

    /**
     * Static so code with an Activity but no helper can show the same OK-only dialog.
     */
    public static void showErrorDialog(Activity activity, @Nullable String title, String message)
    {
        SafeDialog.showSafely(createErrorDialog(activity, title, message));
    }

    public static AlertDialog createErrorDialog(Context context, @Nullable  String title, String message) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    /**
     * The extra is looked up under the simple class name, so a Foo value must be stored under
     * "Foo". The cast is unchecked: a value of another type is not caught here and fails where the
     * caller uses it as T. A missing extra gives null.
     */
    public static  <T> T   getExtra(Intent intent, Class<T> cls) {
        final Serializable serializableExtra = intent.getSerializableExtra(cls.getSimpleName());
        if(serializableExtra == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        final T t = (T) serializableExtra;
        return t;
    }

    public void hideContent() {
        activity.findViewById(android.R.id.content).setVisibility(View.GONE);
    }

    public void showContent() {
        activity.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
    }

    /**
     * Only a drag that starts with a touch hides the keyboard; fling and idle changes do not.
     */
    public void hideKeyboardOnScroll(ListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    hideSoftKeyboard();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // do nothing
            }
        });
    }

    public void hideSoftKeyboard() {
        // The window token comes from the focused view. With nothing focused there is no token,
        // and the call is skipped.
        if(activity.getCurrentFocus() != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Marking the event handled stops other subscribers from navigating to the same place twice.
     * It always takes the non-notification path.
     */
    public void onEventMainThread(NavigationRequestEvent event) {
        if(!event.isHandled()) {
            event.markHandled();
            navigate(event.getInternalUri(), false);
        }
    }

    /**
     * Reached only in debug builds through the sticky registration in onResume. The handled flag
     * makes one screen ask once for each event.
     */
    public void onEventMainThread(final FoundOutOfMemoryDumpFileEvent event) {
        if(event.isHandled()) {
            return;
        }
        event.setHandled(true);
        new AlertDialog.Builder(activity)
                .setMessage("Found an out of memory dump. Can we send it to our developers?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendOomDump(event.getFile());
                    }
                })
                .setNegativeButton("Not this one", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // don't send
                    }
                })
                .show();
    }

    /**
     * Sends the file through the system chooser as a stream attachment of a plain-text send
     * intent.
     */
    private void sendOomDump(File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Out of memory dump");
        intent.putExtra(Intent.EXTRA_TEXT, "enclosed, you can find the oom dump. fix it!");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        activity.startActivity(Intent.createChooser(intent, "Send email..."));
    }

    /**
     * The uri picks its target and calls one of the fragmentClassCallback methods, which start it
     * from this screen.
     */
    public void navigate(InternalUri uri, boolean isNotification) {
        uri.navigate(activity, fragmentClassCallback, isNotification);
    }

    public boolean showSoftKeyboard(@Nonnull View focusedView) {
        return showSoftKeyboard(focusedView, DEFAULT_INPUT_FLAG, null);
    }

    /**
     * Focus is requested first because the input method shows for the focused view. The boolean is
     * the input manager's own result.
     */
    public boolean showSoftKeyboard(@Nonnull View focusedView, int flags, ResultReceiver resultReceiver) {
        focusedView.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.showSoftInput(focusedView, flags, resultReceiver);
    }

    /**
     * Each throwable is logged, with its message when it has one. Socket timeouts are not sent to
     * error reporting.
     */
    public void logException(Throwable t) {
        final String message = t.getMessage();
        if(message != null) {
            Ln.e(t, message);
        } else {
            Ln.e(t);
        }
        if(!(t instanceof SocketTimeoutException)) {
            ErrorReporting.report("Exception occurred in background thread", t);
        }
    }

    /**
     * Returns a descriptive server error message for the given exception, or null if
     * there isn't one.
     */
    public static String getServerErrorMessage(Throwable t) {
        String message = null;
        if(t instanceof HttpResponseExceptionWithBody) {
            // parseBody may give null, and so may a parsed error's displayMessage, so either leads
            // to a null result. Any other kind of throwable also gives null.
            ErrorFromServer error = ((HttpResponseExceptionWithBody) t).parseBody(ErrorFromServer.class);
            message = (error == null ? null : error.displayMessage);
        }
        return message;
    }

    private boolean isFinishable() {
        // Missing extra means true, so only an intent with noFinish=true gives a screen that
        // ignores the finish-non-home broadcast.
        return !activity.getIntent().getBooleanExtra("noFinish", false);
    }

    /**
     * Passed straight to the tutorial manager on the caller's thread. dispatchAsync below hands it
     * to the manager's async path instead.
     */
    public void dispatch(TutorialEvent event) {
        TutorialManager.getInstance().onEvent(event);
    }

    /**
     * Clears TutorialDialog's static activity first, so for the 100 ms until the delayed runnable,
     * no screen is bound to it.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        clearTutorialActivity();
        // Re-attach the tutorial dialog to the activity shortly after the configuration change.
        ThreadUtil.runDelayed(new Runnable() {
            @Override
            public void run() {
                updateTutorialActivity();
            }
        }, 100L);
    }

    public void dispatchAsync(TutorialEvent event) {
        TutorialManager.getInstance().dispatchAsync(event);
    }

    /**
     * Expects a screen whose getHelper gives a helper, since the helper is used with no null
     * check. A screen opened from a notification has no screen of this app under it. It starts the
     * home feed in a new task with the stack above it cleared, marked noFinish, then finishes with
     * a slide-down exit. Any other screen just finishes and returns to the one below.
     */
    public static void finishToHome(Activity activity) {
        ActivityHelper helper = ActivityHelper.getHelper(activity);
        helper.hideSoftKeyboard();

        boolean isNotification = activity.getIntent().getBooleanExtra("isNotification", false);
        if(isNotification) {
            Intent intent = PersistentFeedFragment.homeFeedIntent(activity, false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("noFinish", true);
            activity.startActivity(intent);
            activity.finish();
            activity.overridePendingTransition(R.anim.dummy, R.anim.deactivity_slide_down);
        } else {
            activity.finish();
        }
    }

    /**
     * Reached through the Location registration in onResume. A helper built with a null listener
     * drops each location.
     */
    public void onEventMainThread(Location location) {
        if(locationListener != null) {
            locationListener.onLocationChanged(location);
        }
    }

    public static interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    public AnalyticsReporter getAnalytics() {
        return analytics;
    }

    /**
     * Replaces the injected reporter that the start, stop and activation calls use.
     */
    public void setAnalytics(AnalyticsReporter analytics) {
        this.analytics = analytics;
    }

    public AppMarketReviewPromptUtil getAppMarketReviewPromptUtil() {
        return appMarketReviewPromptUtil;
    }

    public void setAppMarketReviewPromptUtil(AppMarketReviewPromptUtil appMarketReviewPromptUtil) {
        this.appMarketReviewPromptUtil = appMarketReviewPromptUtil;
    }

    public boolean isResumed() {
        return resumed;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Drops the window's background drawable, leaving the content views to cover the whole window.
     */
    public void removeWindowBackground() {
        activity.getWindow().setBackgroundDrawable(null);
    }

    /**
     * Called once the activity's layout is set: the layout covers the window, so its background is
     * dropped.
     */
    public void attachContentViews() {
        removeWindowBackground();
    }

    /**
     * Active and the activity is not finishing.
     */
    public boolean isReady() {
        return active && !activity.isFinishing();
    }

    /**
     * Same as getHelper, so a wrapped context or a screen that owns no helper gives null.
     */
    public static ActivityHelper from(@Nullable Context context) {
        return getHelper(context);
    }

    public static ActivityHelper fromActivity(@Nullable Activity activity) {
        return getHelper(activity);
    }

    /**
     * Finishes every open activity and starts the app's launcher activity in a new, cleared task.
     */
    public static void restart(Context context) {
        // The finish-all broadcast goes out first. The launch intent then starts in a new task,
        // and CLEAR_TASK removes whatever that task held. Without a launch intent for this
        // package, nothing is started.
        sendFinishAllBroadcast(context);
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if(intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    public static ActivityHelper getHelper(@Nullable Context context) {
        final Activity activity = getActivity(context);
        final ActivityHelper helper;
        // Only these three base screen types can supply a helper. Any other Activity, a
        // non-activity context or null gives null.
        if(activity instanceof BaseActivity) {
            helper = ((BaseActivity) activity).getHelper();
        } else if(activity instanceof BaseFragmentActivity) {
            helper = ((BaseFragmentActivity) activity).getHelper();
        } else if(activity instanceof BaseMapActivity) {
            helper = ((BaseMapActivity) activity).getHelper();
        } else {
            helper = null;
        }
        return helper;
    }

    public static Activity getActivity(@Nullable Context context) {
        // Follows base contexts until it reaches an Activity. An Activity is itself a
        // ContextWrapper, so the second check stops the loop there. A chain that ends in something
        // else, such as an application context, or a null context, gives null.
        while(context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? ((Activity) context) : null;
    }
}
