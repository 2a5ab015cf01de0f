/*
 * Application subclass that serves as the app-wide hub: it exposes itself through a static
 * instance, lazily builds the RoboGuice injector and hands out injected objects. onCreate records
 * a start time and sets class loaders, and on the main process it configures logging and starts a
 * background thread that prepares caches, receivers, the login flag and services. Login and logout
 * go through the injected UserSession and then broadcast an intent so other components can react.
 * Location requests go through one lazily created handler whose fixes are posted on the shared
 * EventBus, and visibility changes set a flag and post events.
 */
package com.path;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieSyncManager;

import com.google.android.c2dm.C2DMessaging;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.Singleton;
import com.path.activities.support.PostNuxSession;
import com.path.base.UserSession;
import com.path.controllers.PlaceController;
import com.path.controllers.SettingsController;
import com.path.events.application.AppInvisibleEvent;
import com.path.events.application.AppVisibleEvent;
import com.path.base.exceptions.ServerResponseException;
import com.path.facebook.FacebookHandler;
import com.path.messageservice.XmppServiceResponse;
import com.path.messageservice.broadcasts.BaseIncomingBroadcast;
import com.path.model.DbHelper;
import com.path.base.prefs.BuildPrefs;
import com.path.server.path.response2.AuthResponse;
import com.path.services.DaemonService;
import com.path.services.UploadService;
import com.path.tasks.GetSupportedFeaturesPrefetcher;
import com.path.util.ActivityHelper;
import com.path.util.AmbientLocationHandler;
import com.path.util.AnalyticsReporter;
import com.path.base.util.BaseLocationHandler;
import com.path.base.util.BitmapMemoryCache;
import com.path.base.util.FileCacheUtil;
import com.path.base.util.LocationUtils;
import com.path.util.OutOfMemoryHandler;
import com.path.base.util.ThreadUtil;
import com.path.util.db.SanityCheck;
import com.path.util.performance.PerfAnalyzer;
import com.path.util.tutorial.SimpleTutorialManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

import roboguice.RoboGuice;
import roboguice.util.Ln;

@Singleton
public class MyApplication extends Application {

    /**
     * Five minutes in milliseconds: 1000 * 60 * 5 = 300,000, used as the update interval while in
     * the background.
     */
    private static final int BACKGROUND_LOCATION_INTERVAL = 1000 * 60 * 5;

    /**
     * Assigned in the constructor; the static accessors below read it, so they depend on the
     * application object having been constructed.
     */
    private static MyApplication instance;

    /**
     * Volatile so that an injector assigned lazily in getInjector is seen by the startup thread
     * and by callers on other threads.
     */
    volatile Injector injector = null;
    private long startNanos;
    private LocationManager locationManager = null;
    private BasicLocationHandler locationHandler;
    private EventBus eventBus;
    /**
     * Null until the first updateLocation call; afterwards holds the last foreground flag, so
     * repeated calls with the same settings skip reconfiguring the handler.
     */
    private Boolean lastLocationFlag;

    private boolean appVisible;

    /**
     * Tri-state cache for isMainProcess: null means not yet determined, and it stays null if the
     * lookup found no matching process or failed.
     */
    private Boolean mainProcess;

    public MixedActivityState activityState;

    private AudioManager audioManager;

    private static final String PREFS_NAME_APPLICATION = "application";
    private static final String WAS_LOGGED_IN_KEY = "wasLoggedIn";

    /**
     * Holds one injected object per class for getCachedInstance; initial capacity 50, load factor
     * 0.75, concurrency level 3.
     */
    private static ConcurrentHashMap<Class, Object> instanceCache = new ConcurrentHashMap<Class, Object>(50, 0.75f, 3);

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Publishes this object as the static instance and captures the default EventBus before
     * onCreate runs, so getEventBus works from the start.
     */
    public MyApplication() {
        instance = this;
        eventBus = EventBus.getDefault();
    }

    public static <T> T getFromInjector(Key<T> key) {
        return getInstance().getInjector().getInstance(key);
    }

    /**
     * Asks the injector only on the first request for a class; later calls return that same object
     * even if the injector's binding would produce new ones. The unchecked cast holds because each
     * entry is stored under the class it was created for.
     */
    public static <T> T getCachedInstance(Class<T> clazz) {
        Object instance = instanceCache.get(clazz);
        if (instance == null) {
            instance = getInstance().getInjector().getInstance(clazz);
            instanceCache.put(clazz, instance);
        }
        return (T) instance;
    }

    /**
     * Finds the running process whose name matches the package literal and compares its pid with
     * this process. If the ActivityManager is missing, no process matches, or any Throwable is
     * thrown, nothing is cached and true is returned, so the lookup is repeated on the next call.
     */
    public boolean isMainProcess() {
        if (mainProcess == null) {
            try {
                ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
                if(am == null) {
                    return true;
                }
                List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo processInfo : pids) {
                    if ("com.path".equals(processInfo.processName)) {
                        mainProcess = android.os.Process.myPid() == processInfo.pid;
                        break;
                    }
                }

            } catch (Throwable ignored) {
                // fail silently
            }
        }
        return mainProcess == null || mainProcess;
    }

    /**
     * Puts an empty .nomedia marker in the external cache directory when that directory exists; a
     * null directory or any failure lands in the empty catch, and the marker is simply not
     * created. TargetApi(8) matches the SDK check at its call site.
     */
    @TargetApi(8)
    final void createNoMediaFile() {
        try {
            File file = getExternalCacheDir();
            if (file.exists()) {
                file = new File(file, ".nomedia");
                if (!file.exists()) {
                    file.createNewFile();
                }
            }
        } catch (Throwable t) {
        }
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    /**
     * Synchronized so concurrent first calls fetch the system service once.
     */
    public synchronized AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        return audioManager;
    }

    /**
     * Creates the injector on first use from RoboGuice's base application injector and
     * reconfigures logging right after, then returns the same object on later calls.
     */
    public Injector getInjector() {
        if (injector == null) {
            PerfAnalyzer.traceStart("getting injector");
            injector = RoboGuice.getBaseApplicationInjector(this);
            configureLogging();

            PerfAnalyzer.currentElapsed();
        }

        return injector;
    }


    /**
     * Obtained from the injector rather than from getSystemService, and kept after the first call.
     */
    private LocationManager getLocationManager() {
        if (locationManager == null) {
            locationManager = getInjector().getInstance(LocationManager.class);
        }
        return locationManager;
    }

    /**
     * Logs in through loginUser, then loads settings, passing true to
     * SettingsController.loadSettings; exceptions from either step reach the caller.
     */
    public void onUserLoggedIn(AuthResponse response) throws UserSession.UserSessionException, ServerResponseException, InterruptedException {
        loginUser(response);
        SettingsController.getInstance().loadSettings(true);
    }

    /**
     * Same login path, then enables tutorials for the user id taken from the credentials built
     * from the response.
     */
    public void onLoggedInWithTutorials(AuthResponse response) throws UserSession.UserSessionException, ServerResponseException {
        UserSession.Credentials credentials = loginUser(response);
        SimpleTutorialManager.getInstance().enableTutorialsForUser(credentials.userId);
    }

    /**
     * Order matters: the session is logged in before per-session state is reset, C2DM registration
     * is scheduled and the login broadcast is sent, so receivers of the broadcast see the new
     * session. Returns the credentials so callers can use the user id.
     */
    private UserSession.Credentials loginUser(AuthResponse response) throws UserSession.UserSessionException, ServerResponseException {
        UserSession.Credentials credentials = UserSession.Credentials.fromAuthResponse(response);
        getInjector().getInstance(UserSession.class).login(credentials);
        resetSessionState();
        getInjector().getInstance(C2DMRegistrationHelper.class).scheduleRegistration();
        sendBroadcast(new Intent("action_user_login"));
        return credentials;
    }

    /**
     * Tears down the session, Facebook, C2DM preferences, file and bitmap caches, starts the
     * upload service, resets ambient location and unregisters from C2DM; the logout broadcast is
     * sent last, after all of these calls have returned.
     */
    public void logout() {
        getInjector().getInstance(UserSession.class).logout();
        getInjector().getInstance(FacebookHandler.class).logout();
        getInjector().getInstance(C2DMPrefs.class).logout();
        FileCacheUtil.clearCache(getApplicationContext());
        getInjector().getInstance(BitmapMemoryCache.class).clear();
        startService(UploadService.createIntent(getApplicationContext()));
        AmbientLocationHandler.getInstance().reset();
        C2DMessaging.unregister(getApplicationContext());

        sendBroadcast(new Intent("action_user_logout"));
    }

    /**
     * Runs startup work on a new plain thread so onCreate returns quickly; each step is bracketed
     * by PerfAnalyzer.traceStart and currentElapsed for timing.
     */
    protected void startAsyncInit() {
        // startup work that runs off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Logging is configured here first and again near the end, after the injector and
                // its dependents exist; getInjector also calls it when it creates the injector.
                configureLogging();

                PerfAnalyzer.traceStart("onCreateAsync");
                PerfAnalyzer.traceStart("exclude cache dir");

                // Froyo is API 8, the level createNoMediaFile is annotated for.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    createNoMediaFile();
                }

                PerfAnalyzer.currentElapsed();

                PerfAnalyzer.traceStart("listen locale changes");
                registerLocaleReceiver();

                PerfAnalyzer.currentElapsed();
                Injector injector = getInjector();

                PerfAnalyzer.traceStart("get analytics reporter");
                // init analytics
                injector.getInstance(AnalyticsReporter.class);

                PerfAnalyzer.currentElapsed();
                PerfAnalyzer.traceStart("init was logged in");

                // Stores the wasLoggedIn flag only when the session is already logged in.
                restoreLoginState(injector.getInstance(UserSession.class));

                PerfAnalyzer.currentElapsed();
                PerfAnalyzer.traceStart("cookie man");

                // CookieSyncManager has to be created before its getInstance is used, so it is set
                // up here once at startup.
                CookieSyncManager.createInstance(MyApplication.this.getApplicationContext());

                PerfAnalyzer.currentElapsed();
                PerfAnalyzer.traceStart("c2dm notifier");
                C2DMNotifier.registerReceiver(MyApplication.this);
                PerfAnalyzer.currentElapsed();

                // The upload service start is deferred by 25 * 1000 instead of running right away,
                // keeping it out of the startup sequence.
                ThreadUtil.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PerfAnalyzer.traceStart("start service");
                        startService(UploadService.createIntent(getApplicationContext()));
                        PerfAnalyzer.currentElapsed();
                    }
                }, 25 * 1000);

                PerfAnalyzer.currentElapsed();
                configureLogging();

                // access to ensure initialized
                getCachedInstance(OutOfMemoryHandler.class);

                // DaemonService is started last, after the login flag, receivers and logging above
                // are in place.
                startService(new Intent(MyApplication.this, DaemonService.class));
            }
        }).start();
    }

    /**
     * One BuildPrefs flag drives three outputs: the Ln level (DEBUG when enabled, ASSERT
     * otherwise, which keeps only assert-level messages), every handler on the global
     * java.util.logging logger (ALL or OFF), and database logging. Any Throwable is logged and
     * swallowed so startup continues.
     */
    public void configureLogging() {
        try {
            final boolean loggingEnabled = BuildPrefs.isLoggingEnabled();

            // Android device log
            int logLevel = loggingEnabled ? Log.DEBUG : Log.ASSERT;
            Ln.getConfig().setLoggingLevel(logLevel);

            Handler[] handlers = Logger.getLogger(Logger.GLOBAL_LOGGER_NAME).getHandlers();
            for (Handler handler : handlers) {
                handler.setLevel(loggingEnabled ? Level.ALL : Level.OFF);
            }

            DbHelper.getInstance().setLoggingEnabled(loggingEnabled);
        } catch (Throwable t) {
            Ln.e(t, "Could not configure logging");
        }
    }

    public long getStartNanos() {
        return startNanos;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Exposed through getStartNanos as the reference point for startup timing.
        startNanos = System.nanoTime();

        // Set before the main-process check, so these classes get the application class loader in
        // every process of the app.
        XmppServiceResponse.setClassLoader(getClassLoader());
        BaseIncomingBroadcast.setClassLoader(getClassLoader());

        // Secondary processes stop here and skip logging setup, async startup and the sanity
        // check.
        if (isMainProcess()) {
            PerfAnalyzer.traceStart("Application on create");
            configureLogging();
            startAsyncInit();
            PerfAnalyzer.currentElapsed();
            if (Environment.isDebug()) {
                // In debug builds the sanity check waits 20 * 1000 and is then handed to
                // runInBackground rather than run inside the delayed callback itself.
                ThreadUtil.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ThreadUtil.runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                SanityCheck.getInstance().test();
                            }
                        });
                    }
                }, 20 * 1000);
            }
        }
    }

    /**
     * Registers a receiver for locale changes that restarts the activities through
     * ActivityHelper.restart and then, after a delay of 1 * 1000, ends the whole process with
     * System.exit(0).
     */
    final void registerLocaleReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.LOCALE_CHANGED");
        BroadcastReceiver myReceiver = new BroadcastReceiver() {
            public void onReceive(Context paramContext, Intent paramIntent) {
                Ln.d("received locale change, will restart the app");
                ActivityHelper.restart(MyApplication.this);
                ThreadUtil.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Ln.d("waited for 1 minute for all activities to close. now shutting down the process which will"
                                + "automatically be restarted by the OS");
                        System.exit(0);
                    }
                }, 1 * 1000);
            }
        };
        registerReceiver(myReceiver, intentFilter);
    }

    /**
     * Foreground asks for interval 0; background asks for BACKGROUND_LOCATION_INTERVAL, 300,000
     * ms.
     */
    public void setLocationForeground(boolean fg) {
        updateLocation(fg, fg ? 0 : BACKGROUND_LOCATION_INTERVAL);
    }

    /**
     * Reconfigures the handler only on the first call, when the foreground flag flips, or when the
     * interval differs. For example, setLocationForeground(true) then setLocationForeground(false)
     * changes both flag and interval (0 to 300,000), so the criteria are redone and the handler is
     * reset.
     */
    public void updateLocation(boolean fg, long minInterval) {
        BasicLocationHandler handler = getLocationHandler();
        if (lastLocationFlag == null || lastLocationFlag != fg || handler.getUpdateIntervalMillis() != minInterval) {
            // Apply foreground settings to ambient location task
            LocationUtils.configureCriteria(handler.getCriteria(), fg);

            // Reset and the new interval are applied only inside this branch, so a call with
            // unchanged settings keeps the current request and just calls start.
            handler.reset()
                    .setUpdateIntervalMillis(minInterval);
        }
        lastLocationFlag = fg;
        handler.start();
    }

    public void stopLocation() {
        getLocationHandler().stop();
    }

    public long getLocationTimeout() {
        return getLocationHandler().getTimeoutMillis();
    }

    /**
     * Built lazily with a fresh Criteria; updateLocation later adjusts that same Criteria in place
     * through getCriteria.
     */
    private BasicLocationHandler getLocationHandler() {
        if (locationHandler == null) {
            locationHandler = new BasicLocationHandler(getLocationManager(), new Criteria());
        }

        return locationHandler;
    }

    /**
     * Returns null when location is disabled or no provider has a fix; otherwise it keeps
     * whichever fix LocationUtils.isBetterLocation prefers.
     */
    public Location getLastKnownLocation() {
        Location lastBestLocation = null;
        if (!isLocationEnabled()) {
            Ln.d("Location services disabled. Not returning last location.");
        } else {
            LocationManager locationManager = getLocationManager();
            // getProviders(true) limits the scan to enabled providers.
            for (String provider : locationManager.getProviders(true)) {
                Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
                lastBestLocation = LocationUtils.isBetterLocation(lastKnownLocation, lastBestLocation) ? lastKnownLocation : lastBestLocation;
            }
        }
        return lastBestLocation;
    }

    /**
     * True when either the GPS or the network provider is enabled; other providers are not
     * checked.
     */
    public boolean isLocationEnabled() {
        LocationManager locationManager = getLocationManager();
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Counts a back camera, or, on API 9 (Gingerbread) and later, a front camera checked by its
     * feature string.
     */
    public boolean hasCamera() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD &&
                getPackageManager().hasSystemFeature("android.hardware.camera.front"));
    }

    /**
     * Clears state held from a previous session; loginUser calls it right after the session login.
     */
    private void resetSessionState() {
        GetSupportedFeaturesPrefetcher.destroy();
        PlaceController.getInstance().reset();
        PostNuxSession.reset();
    }

    public Executor getBackgroundExecutor() {
        return ThreadUtil.getExecutor();
    }

    /**
     * The flag is set at once, while cancelling the C2DM notification and posting AppVisibleEvent
     * happen on a background thread.
     */
    public void onVisible() {
        appVisible = true;
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                getInjector().getInstance(C2DMNotifier.class).cancelNotification();
                MyApplication.getInstance().getEventBus().post(new AppVisibleEvent());
            }
        });
    }

    /**
     * Unlike onVisible, the event is posted on the calling thread, and location updates are
     * stopped.
     */
    public void onInvisible() {
        appVisible = false;
        MyApplication.getInstance().getEventBus().post(new AppInvisibleEvent());
        stopLocation();
    }

    public boolean isAppVisible() {
        return appVisible;
    }

    /**
     * False until restoreLoginState has stored true; within this class the key is only ever
     * written with true.
     */
    public static boolean wasLoggedIn() {
        return getApplicationPreferences().getBoolean(WAS_LOGGED_IN_KEY, false);
    }

    private static void restoreLoginState(UserSession userSession) {
        if (userSession.isLoggedIn()) {
            getApplicationPreferences().edit().putBoolean(WAS_LOGGED_IN_KEY, true).commit();
        }
    }

    /**
     * All application-level flags live in the preferences set named by PREFS_NAME_APPLICATION,
     * taken from the shared PathPreferenceManager.
     */
    private static SharedPreferences getApplicationPreferences() {
        return PathPreferenceManager.getInstance(getInstance().getApplicationContext()).getPreferences(PREFS_NAME_APPLICATION);
    }

    public enum MixedActivityState {
        IN_FOREGROUND,
        IN_BACKGROUND
    }

    /**
     * Location handler used by the application; on each fix it posts the Location object itself on
     * the shared EventBus, so subscribers to Location receive it.
     */
    static class BasicLocationHandler extends BaseLocationHandler {
        public BasicLocationHandler(LocationManager locationManager, Criteria criteria) {
            super(locationManager, criteria);
        }

        @Override
        protected boolean isLocationAllowed(@Nullable Location location) {
            // Called with the last known fix before updates are requested: a recent fix is used at
            // once, and updates are still requested when there is none or the criteria ask for
            // high accuracy.
            boolean retry = true;
            if (LocationUtils.isRecentLocation(location)) {
                onLocationAcquired(location);
                retry = LocationUtils.isHighAccuracy(getCriteria());
            }
            return retry;
        }

        @Override
        protected void onLocationChanged(Location location) {
            EventBus eventBus = MyApplication.getInstance().getEventBus();
            if (eventBus != null) {
                Ln.i("Broadcasting location change %s", location);
                eventBus.post(location);
            }
        }
    }
}
