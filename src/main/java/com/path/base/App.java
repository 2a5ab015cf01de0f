package com.path.base;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.path.base.authentication.AccountUserData;
import com.path.base.events.user.UserLoggedInEvent;
import com.path.base.exceptions.ServerResponseException;
import com.path.base.prefs.BuildPrefs;
import com.path.di.Injector;
import com.path.di.library.DIMaster;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;
import com.path.internaluri.InternalUri;
import com.path.internaluri.providers.AnnouncementUri;
import com.path.internaluri.providers.EntryUri;
import com.path.internaluri.providers.MediaUri;
import com.path.internaluri.providers.NotificationsUri;
import com.path.internaluri.providers.PlaceUri;
import com.path.internaluri.providers.app.LaunchAppScreenUri;
import com.path.internaluri.providers.users.UserUri;
import com.path.model.Sentence;
import com.path.model.UserModel;
import com.path.server.path.response2.AuthResponse;
import com.path.server.path.response2.SuggestionsResponse;
import com.path.util.AnalyticsTracker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: holds the dependency container ({@link #get(Class)}), the session store, the app-wide state
 * the screens share, location and visibility. KirbyApp fills in the parts that differ per app.
 */
public abstract class App extends Application {

    private static final String TAG = "App";
    private static final String PREFS_NAME_APPLICATION = "application";
    private static final String PREVIOUS_LOGINS_KEY = "previousLogins";
    private static final int MAX_PREVIOUS_LOGINS = 5;
    private static final long LOCATION_DELAY_MILLIS = 10 * 1000;
    private static final long BACKGROUND_LOCATION_INTERVAL = 1000 * 60 * 5;

    private static App instance;

    /** App-wide usage tracker; set up in onCreate. */
    public static AnalyticsTracker coordinator;
    /** Local proxy that caches the played videos; set up by the first activity. */
    public static HttpProxyCacheServer videoCache;
    /** Tag suggestions and composer sentences last fetched from the server. */
    public static SuggestionsResponse suggestions;
    public static Sentence defaultSentence;
    public static Sentence currentSentence;
    public static Sentence previousSentence;
    /** True from a first login until the feed has shown once. */
    public static boolean firstRun;
    /** True when the server reports a newer version than this one. */
    public static boolean debugMode;

    private static Tracker tracker;
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private DIMaster diMaster;
    private SessionStore sessionStore;
    private Handler handler;
    private final List<Runnable> readyCallbacks = new ArrayList<Runnable>();
    private boolean ready;
    private volatile boolean visible;
    private long startTime;
    private String sessionId;
    private Boolean mainProcess;
    private Boolean lastLocationForeground;

    public App() {
        // Set in the constructor so getInstance() works before onCreate() runs.
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * The instance of the class the dependency container hands out (one shared instance for singletons).
     */
    public static <T> T get(Class<T> klass) {
        return instance.diMaster.getInstance(klass);
    }

    /**
     * Fills the injected members of an object the container did not build itself.
     */
    public static void inject(Object object) {
        instance.diMaster.injectMembers(object);
    }

    public static void injectViews(InjectViewProvider provider, Object object) {
        instance.diMaster.injectViews(provider, object);
    }

    public DIMaster getDiMaster() {
        return diMaster;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startTime = System.currentTimeMillis();
        sessionId = UUID.randomUUID().toString();
        handler = new Handler(Looper.getMainLooper());

        diMaster = new DIMaster(createInjectorMap());
        Injector.instance.setDiMaster(diMaster);

        coordinator = new AnalyticsTracker();
        coordinator.init(this);

        registerUriProviders();
        sessionStore = createSessionStore();

        if (isMainProcess()) {
            initLogging();
            if (get(UserSession.class).isLoggedIn()) {
                initPostNux();
            }
            startBackgroundServices();
        }
        setReady();
    }

    /**
     * The table of the app's injectable classes and the agents that build them.
     */
    protected abstract IdBasedInjectorMap createInjectorMap();

    public boolean isDebugEnabled() {
        return Environment.isDebug();
    }

    /**
     * Registers the path:// screens every app has; apps add theirs after calling this.
     */
    protected void registerUriProviders() {
        InternalUri.registerProvider(AnnouncementUri.class);
        InternalUri.registerProvider(EntryUri.class);
        InternalUri.registerProvider(MediaUri.class);
        InternalUri.registerProvider(NotificationsUri.class);
        InternalUri.registerProvider(PlaceUri.class);
        InternalUri.registerProvider(LaunchAppScreenUri.class);
        InternalUri.registerProvider(UserUri.class);
    }

    protected abstract SessionStore createSessionStore();

    public SessionStore getSessionStore() {
        return sessionStore;
    }

    /**
     * Starts the services that run while the app lives.
     */
    protected abstract void startBackgroundServices();

    /**
     * Runs once a user is logged in (at start, or after a login).
     */
    protected void initPostNux() {
        get(UserSession.class).setPostNuxPending(false);
    }

    /**
     * Stores the credentials of the answer to a login or signup and makes them the session of the app; the
     * logging-out state of an earlier logout ends.
     *
     * @throws ServerResponseException when the answer holds no user or token
     */
    protected AuthSession createSession(AuthResponse response, String serverHost) throws ServerResponseException {
        if (response == null || !response.validate()) {
            throw new ServerResponseException();
        }
        AuthSession session = new AuthSession(response, serverHost);
        sessionStore.saveAuthResponse(response);
        LogoutManager.getInstance().setLoginStates();
        return session;
    }

    /**
     * A successful login or signup: the session takes the new user, the address is remembered for the login
     * screen and the parts that wait for a user start.
     */
    public void onLogin(AuthResponse response, String email) throws ServerResponseException {
        UserSession userSession = get(UserSession.class);
        UserSession oldSession = userSession.isLoggedIn() ? userSession : null;
        createSession(response, BuildPrefs.getHostConfig().host);
        if (email != null) {
            addPreviousLogin(email);
            AccountUserData.getInstance().registerAccount(response.getOauthToken(), email);
        }
        firstRun = true;
        onSessionChanged(oldSession);
        initPostNux();
        UserModel.getInstance().reload(get(UserSession.class).getUserId()); // the sign-in answer gives only names and photo
        get(PushNotificationRegistrationHelper.class).registerWithGcm();
        EventBus.getDefault().post(new UserLoggedInEvent());
    }

    /**
     * A login right after a sign-up: like onLogin, but the session store is not synced (the new user has
     * nothing to sync yet).
     */
    public void onLoginWithoutSync(AuthResponse response, String email) throws ServerResponseException {
        createSession(response, BuildPrefs.getHostConfig().host);
        if (email != null) {
            addPreviousLogin(email);
            AccountUserData.getInstance().registerAccount(response.getOauthToken(), email);
        }
        firstRun = true;
        initPostNux();
        UserModel.getInstance().reload(get(UserSession.class).getUserId()); // the sign-in answer gives only names and photo
        get(PushNotificationRegistrationHelper.class).registerWithGcm();
        EventBus.getDefault().post(new UserLoggedInEvent());
    }

    /**
     * The first activity of the app started: the app is visible.
     */
    public void onFirstActivityStarted() {
        onAppVisible();
    }

    /**
     * The last activity of the app stopped: the app is in the background.
     */
    public void onLastActivityStopped() {
        onAppInvisible();
    }

    /**
     * fine: fixes as fast as the providers give them (foreground use); else the slow background interval.
     */
    public void startLocationUpdates(boolean fine) {
        setPushEnabled(fine);
    }

    public void stopLocationUpdates() {
        stopBackgroundSync();
    }

    /**
     * The logged in user changed; oldSession is the session before the change, or null when nobody was logged in.
     */
    protected void onSessionChanged(UserSession oldSession) {
        sessionStore.sync();
    }

    public void onAppVisible() {
        visible = true;
        onAppForeground();
    }

    public void onAppInvisible() {
        visible = false;
        stopBackgroundSync();
        if (coordinator != null) {
            coordinator.stop();
        }
    }

    /**
     * The app came to the foreground.
     */
    public void onAppForeground() {
        if (coordinator != null) {
            coordinator.start();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Runs the callback once the app has finished starting (at once if it has).
     */
    public void whenReady(Runnable callback) {
        synchronized (readyCallbacks) {
            if (!ready) {
                readyCallbacks.add(callback);
                return;
            }
        }
        post(callback);
    }

    private void setReady() {
        List<Runnable> callbacks;
        synchronized (readyCallbacks) {
            ready = true;
            callbacks = new ArrayList<Runnable>(readyCallbacks);
            readyCallbacks.clear();
        }
        for (Runnable callback : callbacks) {
            post(callback);
        }
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public long getStartTime() {
        return startTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void initLogging() {
        boolean loggingEnabled = BuildPrefs.isLoggingEnabled();
        Log.i(TAG, "logging " + (loggingEnabled ? "enabled" : "disabled"));
    }

    /**
     * When the process list can't be read or has no entry of this package, mainProcess stays null and this
     * returns true, so the check is retried on the next call.
     */
    public boolean isMainProcess() {
        if (mainProcess == null) {
            try {
                ActivityManager am = getActivityManager();
                if (am == null || am.getRunningAppProcesses() == null) {
                    return true;
                }
                for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
                    if (getPackageName().equals(processInfo.processName)) {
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

    public boolean hasCamera() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    // location

    private LocationManager getLocationManager() {
        return (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isLocationEnabled() {
        LocationManager locationManager = getLocationManager();
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * The newest fix any provider has, or null when location is off or nobody has one.
     */
    public Location getLastLocation() {
        Location best = null;
        if (!isLocationEnabled()) {
            return null;
        }
        LocationManager locationManager = getLocationManager();
        for (String provider : locationManager.getProviders(true)) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // no permission for this provider
            }
        }
        return best;
    }

    public Location getCurrentLocation() {
        return getLastLocation();
    }

    /**
     * How long a screen waits for a location fix before it goes on without one.
     */
    public long getDelay() {
        return LOCATION_DELAY_MILLIS;
    }

    /**
     * Location updates: with push enabled fixes come as fast as the providers give them, otherwise every five
     * minutes.
     */
    public void setPushEnabled(boolean enabled) {
        long interval = enabled ? 0 : BACKGROUND_LOCATION_INTERVAL;
        if (lastLocationForeground != null && lastLocationForeground == enabled) {
            return;
        }
        lastLocationForeground = enabled;
        LocationManager locationManager = getLocationManager();
        if (locationManager == null || !isLocationEnabled()) {
            return;
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(enabled ? Criteria.ACCURACY_FINE : Criteria.ACCURACY_COARSE);
        String provider = locationManager.getBestProvider(criteria, true);
        if (provider == null) {
            return;
        }
        try {
            locationManager.removeUpdates(locationListener);
            locationManager.requestLocationUpdates(provider, interval, 0, locationListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            Log.w(TAG, "no permission for location updates", e);
        }
    }

    public void stopBackgroundSync() {
        lastLocationForeground = null;
        LocationManager locationManager = getLocationManager();
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Keeps the providers delivering fixes; getLastLocation() reads the newest of them.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    // logins remembered for the login screen

    private static SharedPreferences getApplicationPreferences() {
        return instance.getSharedPreferences(PREFS_NAME_APPLICATION, Context.MODE_PRIVATE);
    }

    /**
     * The addresses used to log in on this device, newest first.
     */
    public static List<String> getPreviousLogins() {
        String stored = getApplicationPreferences().getString(PREVIOUS_LOGINS_KEY, "");
        List<String> logins = new ArrayList<String>();
        if (!TextUtils.isEmpty(stored)) {
            logins.addAll(Arrays.asList(stored.split("\n")));
        }
        return logins;
    }

    public static void addPreviousLogin(String login) {
        if (TextUtils.isEmpty(login)) {
            return;
        }
        List<String> logins = getPreviousLogins();
        logins.remove(login);
        logins.add(0, login);
        while (logins.size() > MAX_PREVIOUS_LOGINS) {
            logins.remove(logins.size() - 1);
        }
        getApplicationPreferences().edit().putString(PREVIOUS_LOGINS_KEY, TextUtils.join("\n", logins)).apply();
    }

    // system services

    public static NotificationManager getNotificationManager() {
        return (NotificationManager) instance.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static Vibrator getVibrator() {
        return (Vibrator) instance.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static ClipboardManager getClipboardManager() {
        return (ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static InputMethodManager getInputMethodManager() {
        return (InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static AlarmManager getAlarmManager() {
        return (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);
    }

    public static AudioManager getAudioManager() {
        return (AudioManager) instance.getSystemService(Context.AUDIO_SERVICE);
    }

    public static ActivityManager getActivityManager() {
        return (ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * The pool the app runs its background work on.
     */
    public static Executor getExecutor() {
        return executor;
    }

    /**
     * The screen-view tracker of the app.
     */
    public static synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(instance).newTracker(instance.getPackageName());
        }
        return tracker;
    }
}
