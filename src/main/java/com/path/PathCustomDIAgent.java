/*
 * Hands out Android system services and process-wide singletons for dependency injection. Most
 * getters look a service up on the application instance captured when the agent is built, calling
 * the platform again on every request. The event bus, UI task executor and environment come from
 * their own static accessors, and bug reporting is resolved through the DIMaster. The only mutable
 * state is the cached task executor, which both executor getters share.
 */
package com.path;

import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.path.base.App;
import com.path.base.Environment;
import com.path.base.tasks.UITaskExecutor;
import com.path.base.util.AppTaskExecutor;
import com.path.common.util.bugs.BugReportingUtil;
import com.path.common.util.bugs.CrashlyticsBugReportingUtil;
import com.path.di.library.DIMaster;

import de.greenrobot.event.EventBus;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class PathCustomDIAgent {

    /**
     * Captured once at construction, so App.getInstance() must already return the running
     * application when the agent is created; every service lookup below goes through it.
     */
    private final App app = App.getInstance();

    private final DIMaster diMaster;
    /**
     * Filled lazily by either executor getter and shared by both, so an Executor request and an
     * ExecutorService request return the same AppTaskExecutor object.
     */
    private ExecutorService executor;

    public PathCustomDIAgent(DIMaster diMaster) {
        this.diMaster = diMaster;
    }

    public AccountManager getAccountManager() {
        return AccountManager.get(app);
    }

    public AlarmManager getAlarmManager() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * getApplication and getApp return the same object under two types, for injection points that
     * ask for either one.
     */
    public Application getApplication() {
        return app;
    }

    public App getApp() {
        return app;
    }

    public NotificationManager getNotificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public NotificationManagerCompat getNotificationManagerCompat() {
        return NotificationManagerCompat.from(app);
    }

    public AudioManager getAudioManager() {
        return (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    }

    public Vibrator getVibrator() {
        return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public Environment getEnvironment() {
        return Environment.getCurrent();
    }

    /**
     * Resolved by concrete class through the DIMaster, so a BugReportingUtil request yields what
     * it returns for CrashlyticsBugReportingUtil.
     */
    public BugReportingUtil getBugReportingUtil() {
        return diMaster.getInstance(CrashlyticsBugReportingUtil.class);
    }

    public UITaskExecutor getUiTaskExecutor() {
        return UITaskExecutor.getInstance();
    }

    public WindowManager getWindowManager() {
        return (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
    }

    public EventBus getEventBus() {
        return EventBus.getDefault();
    }

    /**
     * Synchronized on the same monitor as getExecutorService, so concurrent first calls still
     * fetch AppTaskExecutor once and store one instance.
     */
    public synchronized Executor getExecutor() {
        if (executor == null) {
            executor = AppTaskExecutor.getInstance();
        }
        return executor;
    }

    public synchronized ExecutorService getExecutorService() {
        if (executor == null) {
            executor = AppTaskExecutor.getInstance();
        }
        return executor;
    }

    public LocationManager getLocationManager() {
        return (LocationManager)app.getSystemService(Context.LOCATION_SERVICE);
    }

    public ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public InputMethodManager getInputMethodManager() {
        return (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Returned as the android.text ClipboardManager, which the platform's clipboard service class
     * extends, so the cast holds.
     */
    public ClipboardManager getClipboardManager() {
        return (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public ActivityManager getActivityManager() {
        return (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public TelephonyManager getTelephonyManager() {
        return (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
