/*
 * Coordinates logout across the app and its companion apps. Each public entry point picks a set of
 * flags for runLogoutSteps, which resets queued jobs, broadcasts the logout step to other apps,
 * unregisters the push token and calls the server logout off the main thread, removes
 * authenticator accounts and clears session and cached data. A persisted logoutState flag makes
 * the data cleanup run once until resetLogoutStates clears it. A 10s nanoTime deadline set by
 * logoutNow suppresses the local kill-activities broadcast. waitForLogout and releaseLogoutWaiters
 * form a single-waiter handshake on logoutLock.
 */
package com.path.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.path.Manifest;
import com.path.PathApiClient;
import com.path.activities.EntryPointActivity;
import com.path.base.authentication.TokenAuthenticator;
import com.path.base.events.user.UnauthorizedUserDetectedEvent;
import com.path.base.jobs.application.DeleteGcmTokenFromServerJob;
import com.path.base.util.BitmapCache;
import com.path.base.util.FileCacheUtil;
import com.path.base.util.ImageUtils;
import com.path.base.util.PendingGcmUnregistrationUtil;
import com.path.base.util.network.ConnectionUtil;
import com.path.common.util.guava.Strings;
import com.path.facebook.FacebookSessionManager;
import com.path.gcm.GcmPrefs;
import com.path.jobs.NormalJobManager;
import com.path.retry.ErrorRetry;
import com.path.services.UploadService;
import com.path.util.AmbientLocationPoster;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;

public class LogoutManager {

    // logout deadline (10s) to be used to verify and trigger local activities kill
    private long logoutDeadline = 0;

    /**
     * True while one thread is inside waitForLogout; it lets a second waiter and a needless notify
     * return without taking the lock.
     */
    private volatile boolean waitingForLogout;
    private volatile Object logoutLock = new Object();

    LogoutManager() {
    }

    /**
     * The instance is created by LogoutManagerHolder on first use.
     */
    public static LogoutManager getInstance() {
        return LogoutManagerHolder.INSTANCE;
    }

    public static void log(String msg) {
        com.path.common.util.Logger.log(msg);
    }

    public static void logError(String msg, Throwable tr) {
        // Prefixes the message with the current nanoTime in milliseconds and the upper-cased
        // package name padded to 17 characters, so lines from several apps align in one log.
        com.path.common.util.Logger.error("LOGOUT - Time: " + System.nanoTime()/1000000 + "ms App " + Strings.padEnd(App.getInstance().getPackageName().toUpperCase(), 17, ' ')+ " " +msg, tr);
    }

    public static void sendKillAllActivitiesBroadcast() {
        Intent myIntent = new Intent();
        log("sending kill all app activities request");
        myIntent.setAction("ACTION_LOGOUT");
        // Global broadcast, so receivers in any process registered for ACTION_LOGOUT get it,
        // unlike the local one below.
        App.getInstance().sendBroadcast(myIntent);
        log("kill activities request sent");
    }

    public static void sendKillLocalActivitiesBroadcast() {
        Intent myIntent = new Intent();
        log("sending kill local activities request");
        myIntent.setAction("ACTION_LOCAL_LOGOUT_KILL_ACTIVITIES");
        // Local broadcast, delivered only to receivers registered with LocalBroadcastManager in
        // this process.
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(myIntent);
        log("kill activities request sent");
    }

    /**
     * Does nothing when no user is logged in. The token is read before resetSession so it can
     * still be passed on for the server logout.
     */
    public void logoutFromActivity(Activity activity, boolean allDevices) {
        UserSession userSession = UserSession.getInstance();
        if (userSession.isLoggedIn()) {
            String token = userSession.getToken();
            log("temporary remove the token from the user Session and cancel jobs");
            userSession.resetSession();
            // With no activity the logout runs here on the calling thread; with an activity it is
            // handed to EntryPointActivity through a logout intent.
            if (activity == null) {
                logout(token, allDevices);
            } else if (!(activity instanceof EntryPointActivity)) {
                Intent intent = EntryPointActivity.createLogoutIntent(activity, token, allDevices);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Runs every step except the local kill broadcast: the deadline is 10s ahead, so the check in
     * runLogoutSteps fails and the deadline stays set.
     */
    public final void logoutNow() {
        // 10,000,000,000 ns is 10 s; calls of the other entry points within that window also skip
        // the local broadcast, because the deadline is only cleared after a broadcast is sent.
        logoutDeadline = System.nanoTime() + 10000000000L; // 10s
        // A null session token gives a null LogoutToken, which skips the push cleanup and server
        // logout and makes other apps get step 2.
        runLogoutSteps(true, true, createLogoutToken(UserSession.getInstance().getToken()), true, false, false);
    }


    /**
     * Full logout: other apps, accounts, push token and session data, then both the local and the
     * global kill broadcasts; allDevices is passed on as logApiCall to the server logout.
     */
    public void logout(String token, boolean allDevices) {
        logoutDeadline = 0;
        runLogout(true, true, createLogoutToken(token), true, allDevices);
        sendKillAllActivitiesBroadcast();
    }

    /**
     * Returns false when the user store is not initialized, after falling back to
     * cleanDataAndNotifyApps.
     */
    public boolean startLogout(String oauthToken, boolean logApiCall) {
        log("START LOGOUT PROCESS for oauthToken" + oauthToken);
        logoutDeadline = 0;
        boolean storeReady = UserSession.getInstance().isStoreInitialized();
        // With a token, other apps are told to unregister push (step 1) and accounts are removed,
        // but session data is left to a later step.
        if (oauthToken != null) {
            LogoutToken logoutToken = new LogoutToken(oauthToken, System.currentTimeMillis());
            runLogout(true, true, logoutToken, false, logApiCall);
        } else if (storeReady) {
            runLogout(false, true, null, false, logApiCall);
        }
        // With a token but no ready store, both the run above and this cleanup run, so other apps
        // get step 1 and then step 2.
        if (!storeReady) {
            cleanDataAndNotifyApps();
            return false;
        }
        return true;
    }


    /**
     * Only resets jobs, unregisters the push token for the given token and timestamp and sends the
     * local kill broadcast; no other apps, accounts or session data are touched.
     */
    public void unregisterGcm(String token, long timestamp) {
        log(" unregistering gmc");
        runLogout(false, false, new LogoutToken(token, timestamp), false, false);
        log(" gmc unregistered");
    }

    public void cleanDataAndNotifyApps() {
        log(" performLogoutDataCleaningAndNotifyAllAppsToLogout");
        // Notifies other apps with step 2 (no token) and clears session and data, leaving
        // authenticator accounts in place.
        runLogout(true, false, null, true, false);
        log(" logout finished and other app notified");
    }

    public void finishLogout() {
        log(" finishing logout");
        // Clears session and data only, without broadcasting to other apps.
        runLogout(false, false, null, true, false);
        log(" logout finished");
    }

    private void runLogout(boolean notifyOtherApps, boolean cleanupAuthentication, LogoutToken logoutToken,
                           boolean sessionCleanUp, boolean logApiCall) {
        runLogoutSteps(notifyOtherApps, cleanupAuthentication, logoutToken, sessionCleanUp, true, logApiCall);
    }

    private void runLogoutSteps(boolean notifyOtherApps, boolean cleanupAuthentication, LogoutToken logoutToken,
                                boolean sessionCleanUp, boolean killLocalActivities, boolean logApiCall) {
        // Queued jobs are reset first so jobs still holding the old session do not run against the
        // cleared state.
        try {
            NormalJobManager.getInstance().resetJobs();

            if (notifyOtherApps) {
                notifyOtherApps(logoutToken);
            }

            EventBus.getDefault().removeStickyEvent(UnauthorizedUserDetectedEvent.class);

            // The push cleanup and server logout run on the io scheduler and results are observed
            // on the computation scheduler, so the auth and session cleanup below do not wait for
            // them; errors go to ErrorRetry.reportError.
            if (logoutToken != null)
            io.reactivex.Observable.fromCallable(() -> cleanUpGcm(logoutToken, logApiCall)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe((b) -> consume(b), ErrorRetry.reportError, () -> logLogoutCompleted(logApiCall));

            if (cleanupAuthentication) {
                cleanAuthenticationAccount();
            }

            if (sessionCleanUp) {
                cleanSessionAndData();
            }

        } finally {
            // In finally, so activities are still closed when a step throws.
            if (killLocalActivities && System.nanoTime() > logoutDeadline) {
                sendKillLocalActivitiesBroadcast();
                logoutDeadline = 0;
            }
        }
    }

    /**
     * The Boolean from cleanUpGcm carries no information; only completion and errors are used.
     */
    private static void consume(Boolean b) {}

    /**
     * Always returns true. The server logout call at the end runs whenever oauthToken is non-null,
     * whether or not push unregistration was scheduled, saved or skipped.
     */
    private static Boolean cleanUpGcm(LogoutToken logoutToken, boolean logApiCall) {
        String gcmToken = GcmPrefs.getInstance().getToken();
        String oauthToken = logoutToken.getToken();
        long timestamp = logoutToken.getTimestamp();
        // Skipped only when both the oauth token and the push token are empty.
        if (!(StringUtils.isEmpty(oauthToken) && StringUtils.isEmpty(gcmToken))) {
            Long defaultTimestamp = System.currentTimeMillis();
            // in case user has already logged in again, don't unregister
            if (oauthToken != null && UserSession.getInstance().getToken() == null) {
                // A zero timestamp is replaced with the current time in ms before the delete is
                // scheduled.
                if (timestamp == 0l) {
                    timestamp = defaultTimestamp;
                }
                // in case of connection issues store the request to perform it later, when there is connectivity again
                if (ConnectionUtil.hasConnection(true)) {
                    DeleteGcmTokenFromServerJob.schedule(gcmToken, oauthToken, timestamp);
                } else {
                    // Without connectivity the oauth and push tokens are saved for a later retry;
                    // the timestamp is not stored.
                    PendingGcmUnregistrationUtil.savePendingUnregistration(oauthToken, gcmToken);
                }
            } else {
                log("unregister Gcm canceled as user already logged-in");
            }
        }
        if (oauthToken != null) {
            PathApiClient.getInstance().logout(oauthToken, gcmToken, logApiCall);
        }
        return true;
    }

    private static void logLogoutCompleted(boolean logApiCall) {
        com.path.common.util.Logger.info("logout completed successfully(all devices ? %b)", logApiCall);
    }

    private void notifyOtherApps(LogoutToken logoutToken) {
        // Step 1 asks other apps to unregister push for the given token; step 2, used when no
        // token is given, asks them to clean their session.
        int step = 2;
        if (logoutToken != null) {
            step = 1;
        }
        // With no token, the extras carry a null token and a 0 timestamp.
        long timeStamp = logoutToken != null ? logoutToken.getTimestamp() : 0l;
        String token = logoutToken != null ? logoutToken.getToken() : null;
        log("NOTIFY other app with step: " + (step == 1 ? "STEP_CGM_UNREGISTER" : "STEP_SESSION_CLEAN_UP") + " oauthToken: " + logoutToken);
        Intent logoutIntent = new Intent();
        logoutIntent.setAction("com.path.ACTION_LOGOUT");
        logoutIntent.putExtra("APP_KEY", App.getInstance().getPackageName());
        logoutIntent.putExtra("TOKEN_KEY", token);
        logoutIntent.putExtra("VERSION", 1);
        logoutIntent.putExtra("STEP", step);
        logoutIntent.putExtra("REQUEST_TS", timeStamp);
        // Only receivers holding the LOGOUT permission get this broadcast, since it carries the
        // oauth token.
        App.getInstance().sendBroadcast(logoutIntent, Manifest.permission.LOGOUT);
    }

    private void cleanSessionAndData() {
        log("sessionAndDataLogoutCleanUp called");
        // Synchronized with resetLogoutStates so checking and setting logoutState cannot
        // interleave between threads.
        synchronized (this) {
            // The flag is persisted and only cleared by resetLogoutStates or setLoginStates, so
            // later calls skip all cleanup until the next login resets it.
            if (!isLoggingOut()) {
                log("starting sessionAndDataLogoutCleanUp");
                // Set before the cleanup steps, so a step that throws leaves the flag set and a
                // retry is skipped.
                setLogoutState(true);
                log("fbSessionCleanup");
                FacebookSessionManager.logout();
                log("userSessionCleanup");
                UserSession.getInstance().logout();
                log("prefCleanUp");
                GcmPrefs.getInstance().clearPrefs();
                log("FileCacheCleanup");
                FileCacheUtil.clearCache(App.getInstance().getApplicationContext());
                log("bitmap cache cleanup");
                BitmapCache.getInstance().clearCache();
                ImageUtils.clearTempImages(true);
                log("notification cleanup");
                App.getNotificationManager().cancelAll();
                log("release logout log");
                // Waiters are woken before postLogout, so a thread in waitForLogout can resume
                // while the upload service and location poster are still being reset.
                releaseLogoutWaiters();
                postLogout();
                log("logout cleanup DONE");
            }
        }
    }

    /**
     * Protected so subclasses can add work after the data cleanup; it clears pending uploads,
     * resets ambient location timeouts and sends a global action_user_logout broadcast.
     */
    protected void postLogout() {
        log("postLogout");
        App.getInstance().startService(UploadService.createClearIntent(App.getInstance().getApplicationContext()));
        AmbientLocationPoster.resetTimeouts().onLogout();
        App.getInstance().sendBroadcast(new Intent("action_user_logout"));
    }

    private void cleanAuthenticationAccount() {
        log("cleanAuthenticationAccount");
        TokenAuthenticator.removeAllAccounts(App.getAppContext());
    }

    /**
     * Returns null for a null token so callers skip the push cleanup; otherwise the token is
     * stamped with the current time in ms.
     */
    private LogoutToken createLogoutToken(String token) {
        if (token == null) {
            return null;
        }
        return new LogoutToken(token, System.currentTimeMillis());
    }

    private SharedPreferences getLogoutPreferences() {
        // The permanent preferences hold logoutState, so the flag is read from the same named
        // store on every call.
        return PreferencesManager.getInstance(App.getInstance()).getPermanentPreferences();
    }


    public boolean isLoggingOut() {
        return getLogoutPreferences().getBoolean("logoutState", false);
    }

    /**
     * Called after login so that the next logout can run the session cleanup again.
     */
    public void setLoginStates() {
        log("set login states");
        resetLogoutStates();
    }

    public void resetLogoutStates() {
        log("resetting logout states");
        synchronized (this) {
            setLogoutState(false);
        }
    }

    private void setLogoutState(boolean isLoggingOut) {
        getLogoutPreferences().edit().putBoolean("logoutState", isLoggingOut).apply();
    }

    /**
     * Blocks for at most 10 s until releaseLogoutWaiters calls notifyAll; it returns without
     * waiting when another thread is already waiting, and interruption is logged rather than
     * thrown.
     */
    public void waitForLogout() {
        try {
            if (!waitingForLogout) {
                synchronized (logoutLock) {
                    // Checked again under the lock because another thread may have set the flag
                    // between the first check and taking the lock.
                    if (!waitingForLogout) {
                        waitingForLogout = true;
                        // wait may also return early on a spurious wakeup; callers must not assume
                        // logout has finished.
                        logoutLock.wait(10000);
                        waitingForLogout = false;
                    } else {
                        com.path.common.util.Logger.error("LOGOUT - Already waiting for logout, lock just been acquired by by someone else");
                    }
                }

            } else {
                com.path.common.util.Logger.error("LOGOUT - Already waiting for logout");
            }
        } catch (Exception e) {
            com.path.common.util.Logger.warn(e, "LOGOUT - Could not wait for logout");
        }
    }

    /**
     * Notifies only while someone is waiting; the finally clears the flag either way, so a wait
     * started just after may not be woken and can run the full 10 s.
     */
    public void releaseLogoutWaiters() {
        try {
            if (waitingForLogout) {
                synchronized (logoutLock) {
                    if (waitingForLogout) {
                        logoutLock.notifyAll();
                    }
                }
            }
        } catch (Exception e) {
            com.path.common.util.Logger.warn(e, "LOGOUT - Could not release lock for logout");
        } finally {
            waitingForLogout = false;
        }
    }
}
