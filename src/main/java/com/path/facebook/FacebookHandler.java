package com.path.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.path.R;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.dialogs.SafeDialog;
import com.path.base.dialogs.SafeWindow;
import com.path.base.jobs.user.PostSettingsJob;
import com.path.base.tasks.ActivityBoundTask;
import com.path.base.task.BackgroundTask;
import com.path.base.util.ActivityHelper;
import com.path.base.util.ActivityLifecycle;
import com.path.base.util.UiThread;
import com.path.common.util.IntentBuilder;
import com.path.common.util.Logger;
import com.path.common.util.guava.Sets;
import com.path.common.util.guava.Strings;
import com.path.server.facebook.response.FacebookFriendsResponse;
import com.path.server.facebook.response.FacebookMeResponse;
import com.path.server.path.response2.SettingsResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * A facade for the Facebook SDK.
 */
public class FacebookHandler {

    /**
     * The permissions the publish flag checks for, built from the defaults once when the class
     * loads.
     */
    private static final List<String> publishPermissions;

    static {
        publishPermissions = PermissionHelper.toPermissionStrings(PermissionHelper.defaultPermissions());
    }

    /**
     * The permission scope sent with a token when nothing else was asked for, comma-separated.
     */
    public static final String DEFAULT_SCOPE = StringUtils.join(publishPermissions, ",");

    /**
     * Whether {@link #lifecycleHelper} should be notified of lifecycle events
     * by the {@link #activity}.
     */

    private boolean lifecycleRegistered;
    /**
     * The activity whose lifecycles will be listened to
     */
    Activity activity;
    /**
     * The listener registered to receive callbacks from the SDK
     */
    SessionCallback callback;
    /**
     * Responsible for forwarding app lifecycle events to the SDK.
     */
    UiLifecycleHelper lifecycleHelper;
    /**
     * Added to the activity's lifecycle only on the first login, which lifecycleRegistered guards.
     */
    final ActivityLifecycle activityListener = new FacebookLifecycleListener(this);

    /**
     * Constructor
     *
     * @param activity The activity whose lifecycles will be listened to
     */
    @Inject
    public FacebookHandler(Activity activity) {
        this.activity = activity;
        callback = new SessionCallback(activity);
        lifecycleHelper = new UiLifecycleHelper(activity, callback);
    }

    /**
     * Login the user to Facebook. This logs in the user as well as requests any
     * missing permissions necessary for the app. If a session already exists on
     * the device, this method will continue to use the existing session. The
     * user will then be prompted to accept the new permissions before actually
     * logging in to the SDK.
     *
     * @param permissions A set of FB permissions that should be included in the request
     * @param listener    A listener that can be notified of success, errors or cancellations
     */
    public void login(Set<FbPermission> permissions, AuthListener listener) {
        // Login does nothing while the activity cannot show dialogs, so the listener gets no
        // callback then.
        Activity activity = this.activity;

        if (SafeWindow.canShow(activity)) {
            if (!lifecycleRegistered) {
                lifecycleRegistered = true;
                ActivityHelper.getHelper((Context) activity).addLifecycleListener(activityListener);
            }

            SessionCallback callback = this.callback;

            if (callback != null) {
                callback.authorize(permissions, listener);
            }
        }
    }

    /**
     * Login with the default permissions; the activity given is the one this handler was made for.
     */
    public void authorize(Activity activity, AuthListener listener) {
        login(PermissionHelper.defaultPermissions(), listener);
    }

    public void sendAppRequest(Activity activity, String facebookId, FacebookAppRequestListener listener) {
        sendAppRequest(activity, Collections.singletonList(facebookId), listener);
    }

    /**
     * Opens Facebook's request dialog for the given Facebook ids. Without a valid session the
     * listener hears onTokenInvalid, so it can authorize and try again.
     */
    public void sendAppRequest(Activity activity, Collection<String> facebookIds, final FacebookAppRequestListener listener) {
        Session session = Session.getActiveSession();
        if (!isSessionValid(session)) {
            listener.onTokenInvalid(new FacebookException("No valid Facebook session"));
            return;
        }
        Bundle params = new Bundle();
        params.putString("to", StringUtils.join(facebookIds, ","));
        params.putString("message", activity.getString(R.string.facebook_app_request_message));
        new WebDialog.RequestsDialogBuilder(activity, session, params)
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                    @Override
                    public void onComplete(Bundle values, FacebookException error) {
                        if (error != null) {
                            listener.onError(error);
                        } else {
                            listener.onRequestSent(values != null ? values.getString("request") : null);
                        }
                    }
                })
                .build()
                .show();
    }

    public void connect(Activity activity, AuthListener listener) {
        authorize(activity, listener);
    }

    public void requestPermissions(Set<FbPermission> permissions, AuthListener listener) {
        login(permissions, listener);
    }

    /**
     * Hands an activity result to the SDK; true when it was the answer to the login dialog.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        lifecycleHelper.onActivityResult(requestCode, resultCode, data);
        return requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE;
    }

    public static boolean isConnected() {
        return isLoggedIn();
    }

    public boolean isFacebookConnected() {
        return isLoggedIn();
    }

    public static FacebookFriendsResponse getFriends() {
        return fetchFriends();
    }

    /**
     * Attempts to fetch the logged in user's profile.
     *
     * @return The user themself
     */
    public static FacebookMeResponse fetchMe() {
        return FacebookHandler.requestMe(null);
    }

    /**
     * Same as {@link #fetchMe()}, but this lets you pass some parameters to
     * retrieve the user.
     *
     * @param params Parameters you want to pass in to the request.
     * @return The response from Facebook
     */
    public static FacebookMeResponse requestMe(Bundle params) {
        Logger.info("Making http request to Facebook with path 'me' with params %s", params);
        // Runs the request on the calling thread, so it must be called off the main thread.
        FacebookMeResponse me = FacebookMeResponse.fromGraphUser(executeRequest("me", params, HttpMethod.GET).getGraphObjectAs(GraphUser.class));
        //would be nice to put this somewhere else...
        UserSession.getInstance().setFacebookName(me.name);
        return me;
    }

    /**
     * Returns basic information about a user's friends.
     *
     * @return All of the user's friends
     */
    public static FacebookFriendsResponse fetchFriends() {
        Bundle params = new Bundle();
        params.putString("fields", "id,first_name,last_name");

        Logger.info("Making http request to Facebook with path 'me/friends' and parameters: %s", IntentBuilder.bundleToString(params));
        return FacebookFriendsResponse.fromGraphObjectList(executeRequest("me/friends", params, HttpMethod.GET).getGraphObjectAs(GraphMultiResult.class).getData().castToListOf(GraphUser.class));
    }

    /**
     * Whether the user is logged in to FB with our app. This will return true
     * if the user has a valid Facebook session.
     *
     * @return true if they are logged in, false otherwise
     */
    public static boolean isLoggedIn() {
        // Null permissions skip the permission check, so only session validity counts.
        return hasPermissions(null);
    }

    public static boolean hasPermissions(Set<FbPermission> permissions) {
        Session session = Session.getActiveSession();
        // An empty set counts as granted, the same as null.
        return isSessionValid(session) && (permissions == null || permissions.isEmpty() || hasAllPermissions(session, PermissionHelper.toPermissionStrings(permissions)));
    }

    /**
     * Logout of FB. Clears the current FB session from memory.
     */
    public static void logout() {
        clearSession();
    }

    /**
     * Clear FB session from memory.
     */
    public static void clearSession() {
        // A null token clears the active session, and the expiry value then goes unused.
        openSession(null, -1L, null);
        UserSession.getInstance().setFacebookName(null);
    }

    /**
     * Opens a Facebook {@link Session} using tokens provided by the API.
     * If the {@code accessToken} provided is null, this method will simply clear the active session.
     */
    public static void openSession(String accessToken, long accessExpiryDate, List<String> permissions) {
        if (accessToken != null) {
            // The expiry is milliseconds since the epoch, as Date takes it.
            AccessToken session = AccessToken.createFromExistingAccessToken(accessToken, new Date(accessExpiryDate), null, null, permissions);
            Session fbSession = new Session(App.getContext());
            fbSession.open(session, null);
            Session.setActiveSession(fbSession);

        } else {
            closeSession(true);
        }
        // Runs for both opening and clearing, so connected and publish flags always match the
        // active session.
        updateUserSession();
    }

    public static void fillSettings(SettingsResponse.Settings settings, FacebookMeResponse fbMe) {
        Session session = Session.getActiveSession();
        String fbAccessToken = session != null ? session.getAccessToken() : null;
        // A missing session or expiry gives 0, which the lines below treat as no token.
        long fbExpiryDate = session != null && session.getExpirationDate() != null ? session.getExpirationDate().getTime() : 0;
        List<String> fbScopes = session != null ? session.getPermissions() : null;

        // The Facebook id is sent only with a live token, an expiry and a loaded profile;
        // otherwise an empty string is sent, never null.
        settings.facebook_id = fbAccessToken != null && fbExpiryDate > 0 && fbMe != null ? fbMe.id : null;
        if (settings.facebook_id == null) settings.facebook_id = "";
        List<String> permissions = new ArrayList<String>();
        if (fbScopes != null) permissions.addAll(fbScopes);
        settings.facebook_token_scope = permissions;
        settings.facebook_token = fbAccessToken;
        if (settings.facebook_token == null) settings.facebook_token = "";
        // Milliseconds become whole seconds, so 1700000000123 ms becomes "1700000000".
        settings.facebook_token_expires = fbExpiryDate > 0 ? Long.toString(fbExpiryDate/1000) : "";
    }

    public static void showAuthError(Activity activity) {
        if (activity != null) {
            final Context c = App.getContext();
            ActivityHelper.showDialog(activity, c.getString(R.string.error_generic_title), c.getString(R.string.error_auth_facebook));
        }
    }

    private static Response executeRequest(String graphPath, Bundle params, HttpMethod method) {
        // Without params the two-argument Request is used, and the given method is ignored.
        Request request = params == null
                ? new Request(Session.getActiveSession(), graphPath)
                : new Request(Session.getActiveSession(), graphPath, params, method);
        return request.executeAndWait();
    }

    private static void closeSession(boolean clearTokenInfo) {
        try {
            Session session = Session.getActiveSession();
            if (session != null) {
                if (clearTokenInfo) {
                    session.closeAndClearTokenInformation();
                } else {
                    session.close();
                }
            }
        } catch (Throwable t) {
            Logger.warn(t, "Unable to close session. This should not cause any problems.");
        }
    }

    private static void updateUserSession() {
        Session session = Session.getActiveSession();
        boolean loggedIn = isSessionValid(session);
        UserSession userSession = UserSession.getInstance();
        userSession.setConnectedWithFacebook(loggedIn);
        userSession.setFacebookPublishEnabled(loggedIn && hasAllPermissions(session, publishPermissions));
    }

    /**
     * Whether the session has a valid access token, has been opened, has not been closed, and has
     * not expired.
     *
     * @param session The session
     * @return true if the session is valid, false otherwise
     */
    private static boolean isSessionValid(Session session) {
        // getExpirationDate is read without a null check after the other checks pass.
        return session != null && session.getAccessToken() != null && session.isOpened() && !session.isClosed() &&
                session.getExpirationDate().getTime() > System.currentTimeMillis();
    }

    private static boolean hasAllPermissions(Session session, List<String> permissions) {
        // A session with no permission list never passes, even when no permissions are needed.
        return session != null && session.getPermissions() != null &&
                (permissions == null || session.getPermissions().containsAll(permissions));
    }

    /**
     * An object for handling authentication callbacks from the Facebook SDK. This responds to
     * changes in a {@link Session.StatusCallback} and notifies the {@link AuthListener} if
     * the SDK reports any status changes.
     */
    static class SessionCallback implements Session.StatusCallback {

        private final List<String> readPermissions;
        private final List<String> writePermissions;
        private final WeakReference<Activity> activityRef;
        /**
         * Replaced on each authorize, so only the latest listener gets results.
         */
        private WeakReference<AuthListener> listenerRef;

        private boolean readRequested;
        private boolean publishRequested;

        /**
         * Constructor
         *
         * @param activity The activity that initiated the authorization
         */
        public SessionCallback(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
            readPermissions = new ArrayList<String>();
            writePermissions = new ArrayList<String>();
        }

        /**
         * Executes an authentication flow using the underlying Facebook SDK. If the user is already
         * logged in with a valid session, the flow requests any missing permissions from the {@link
         * Session#getActiveSession()}.
         *
         * @param permissions A set of FB permissions that should be included in the request
         * @param listener    A listener that can be notified of success, errors or cancellations
         */
        public void authorize(Set<FbPermission> permissions, AuthListener listener) {
            // Both flags are set so requestMissingPermissions can ask for read and then publish,
            // once each.
            publishRequested = true;
            readRequested = true;
            splitPermissions(permissions);
            setListener(listener);

            Activity activity = activityRef.get();
            if (activity == null) {
                Logger.warn("execute(): Activity has been destroyed. Halting authentication flow ...");

            } else {
                Session session = Session.getActiveSession();

                if (isSessionValid(session)) {
                    //reuse the existing session, just ask for new perms

                    boolean requestingNewPermissions = requestMissingPermissions(activity, session);

                    // With nothing to ask for, success is reported at once and no settings sync
                    // runs on this path.
                    if (!requestingNewPermissions && listener != null) {
                        //the SDK didn't ask for any new permissions, so we can inform the user right now
                        listener.hideProgress();
                        listener.onAuthSuccess();
                    }

                } else {
                    //there was no existing session, or it has been closed, so we'll start from scratch

                    //wipe out any existing sessions
                    FacebookHandler.clearSession();

                    //remove any Facebook cookies
                    CookieSyncManager.createInstance(activity.getApplicationContext());
                    // Cookies are cleared so the login screen does not quietly reuse an old web
                    // login.
                    CookieManager.getInstance().removeAllCookie();

                    //this will trigger the call() method below
                    Session.openActiveSession(activity, true, this);
                }
            }
        }

        @Override
        public void call(Session session, SessionState state, Exception exception) {
            WeakReference<AuthListener> listenerRef = this.listenerRef;
            // The listener may be gone; the flow still goes on but reports nothing.
            AuthListener listener = listenerRef != null ? listenerRef.get() : null;

            if (exception != null) {
                Logger.info(exception, "Unable to authorize with Facebook. Exception returned by SDK. Session = %s", session);
                if (listener != null) {
                    if (exception instanceof FacebookOperationCanceledException) {
                        listener.onCancelled();
                    } else {
                        listener.onError(exception);
                    }
                }

            } else if (session != null && (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED)) {
                try {
                    //we may have been asked to authorize/reauthorize. check if we need to request new permissions
                    Activity activity = activityRef.get();

                    if (activity == null) {
                        Logger.warn("call(): Activity has been destroyed. Halting authentication flow ...");
                    } else {
                        // Each permission prompt calls back here, so this runs once for read and
                        // once for publish before the sync.
                        boolean requestingNewPermissions = requestMissingPermissions(activity, session);

                        if (!requestingNewPermissions) {
                            //the SDK didn't request any new permissions, so we can finish by syncing settings with the server
                            updateUserSession();
                            SettingsSyncTask.create(listener).execute2();
                        }
                    }
                } catch (Throwable t) {
                    Logger.info(t, "Unable to authorize with Facebook. Exception caught after SDK successfully opened session.");
                    if (listener != null) {
                        listener.hideProgress();
                        listener.onError(t);
                    }
                }
            }
        }

        /**
         * Divides a full set of FB permissions into separate categories (read vs. write). This is
         * necessary because we need to send two calls when prompting the user to accept permissions.
         *
         * @param permissions The full set of permissions
         */
        private void splitPermissions(Set<FbPermission> permissions) {
            // Cleared first so permissions from an earlier authorize do not carry over.
            readPermissions.clear();
            writePermissions.clear();

            if (permissions != null) {
                for (FbPermission permission : permissions) {
                    switch (permission.getType()) {
                        case READ:
                            readPermissions.add(permission.getStringValue());
                            break;
                        case WRITE:
                            writePermissions.add(permission.getStringValue());
                            break;
                    }
                }
            }
        }

        /**
         * Updates the weak reference to listen for status changes from the SDK.
         *
         * @param listener A listener that can be notified of success, errors or cancellations
         */
        private void setListener(AuthListener listener) {
            listenerRef = new WeakReference<AuthListener>(listener);
        }

        /**
         * Flags (so that we remember later) some permissions we know we have to request, and kicks
         * off a native prompt for some of those permissions.
         *
         * @param activity    The activity that initiated the auth request (which the FB dialog resides on top of)
         * @param fbSession   A Facebook session that can be examined for currently-granted permissions
         * @return True if the dialog was presented, false if no missing permissions found.
         */
        private boolean requestMissingPermissions(Activity activity, Session fbSession) {
            // Asks at most one kind per call, read before publish; the next callback asks for the
            // other kind.
            boolean requesting = true;

            if (readRequested) {
                // The flag is cleared before checking, so a refused prompt is not asked again in
                // this flow.
                readRequested = false;
                if (!hasAllPermissions(fbSession, readPermissions)) {
                    fbSession.requestNewReadPermissions(new Session.NewPermissionsRequest(activity, readPermissions)
                            .setCallback(this));
                    return requesting;
                }
            }

            if (publishRequested) {
                publishRequested = false;
                if (!hasAllPermissions(fbSession, writePermissions)) {
                    fbSession.requestNewPublishPermissions(new Session.NewPermissionsRequest(activity, writePermissions)
                            .setCallback(this));
                    return requesting;
                }
            }

            return false;
        }
    }

    /**
     * Clients of the {@link FacebookHandler} can register this interface with the {@link FacebookHandler}
     * to be notified of successful/failed authentications.
     */
    public interface AuthListener {

        void showProgress();
        void hideProgress();

        /**
         * Notifies the callback when there was an error communicating with Facebook
         *
         * @param error An exception thrown by the SDK
         */
        void onError(Throwable error);

        /**
         * Notifies the callback when the user cancelled the Facebook dialog
         */
        void onCancelled();

        /**
         * Notifies the callback when authentication finished successfully.
         */
        void onAuthSuccess();

        /**
         * Notifies the callback when an active fb session's user has successfully been loaded into memory.
         *
         * @param result
         */
        void onMeLoaded(FacebookMeResponse result);

        /**
         * False once the user cancels; SettingsSyncTask then clears the session instead of
         * reporting success.
         */
        boolean isActive();
    }

    /**
     * Told when an app request could not be sent: the token was no longer valid, or login failed.
     */
    public interface FacebookAppRequestListener {
        void onTokenInvalid(Throwable e);

        void onAuthError(Throwable e);

        /**
         * The request went out; the id is the one Facebook gave it.
         */
        void onRequestSent(String requestId);

        void onError(Throwable error);
    }

    /**
     * The permission sets screens ask for.
     */
    public static class FbPermissionSetFactory {
        public static Set<FbPermission> getPermissionSet() {
            return PermissionHelper.defaultPermissions();
        }

        public static Set<FbPermission> createDefaultSet() {
            return PermissionHelper.defaultPermissions();
        }
    }

    /**
     * An auth listener for screens: a finished login (with the tokens saved to the server) goes to
     * onSuccess, a failure to onFailure, and onComplete follows either.
     */
    public static abstract class SaveToPathCallback extends BaseAuthListener {
        public SaveToPathCallback(Context context) {
            super(com.path.util.ActivityHelper.getActivity(context));
        }

        /**
         * The activity is found from the context; the screen's helper adds nothing to that.
         */
        public SaveToPathCallback(Context context, com.path.util.ActivityHelper helper) {
            this(context);
        }

        public abstract void onSuccess();

        public void onComplete() {
        }

        protected void onFailure(Throwable error) {
            super.handleError(error);
        }

        @Override
        public void onAuthSuccess() {
            onSuccess();
            onComplete();
        }

        @Override
        protected void handleError(Throwable error) {
            onFailure(error);
            onComplete();
        }
    }

    /**
     * A base implementation of {@link AuthListener}. Subclasses can add custom logic to the flow.
     * Subclasses may also override {@link #handleError(Throwable)} to display more specific error
     * messages than the default.
     */
    public static abstract class BaseAuthListener implements AuthListener {

        /**
         * Shows a loading indicator
         */
        private ProgressDialog progressDialog;
        /**
         * A weak reference to the activity that initiated the authorization
         */
        private final WeakReference<Activity> activityRef;

        boolean cancelled;

        /**
         * Constructor
         */
        public BaseAuthListener(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public final void showProgress() {
            Dialog dialog = getProgressDialog();
            if (dialog != null) {
                SafeDialog.show(dialog);
            }
        }

        @Override
        public final void hideProgress() {
            Dialog dialog = getProgressDialog();
            if (dialog != null && dialog.isShowing()) {
                SafeDialog.dismiss(dialog);
            }
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public boolean isActive() {
            return !cancelled;
        }

        @Override
        public final void onError(Throwable error) {
            handleError(error);
        }

        /**
         * Subclasses can override this to change how the listener handles errors that are propagated
         * to {@link #onError(Throwable)}.
         *
         * @param error The error sent to {@link #onError(Throwable)}
         */
        protected void handleError(Throwable error) {
            Logger.info(error, "Unable to connect to Facebook");
            FacebookHandler.showAuthError(activityRef.get());
        }

        @Override
        public void onMeLoaded(FacebookMeResponse result) {

        }

        /**
         * Made lazily against the activity that is still alive, and reused after that.
         */
        private Dialog getProgressDialog() {
            Activity activity = activityRef.get();
            if (activity == null) {
                return null;
            } else {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setMessage(activity.getString(R.string.progress_dialog_sharing_tokens_to_path));
                    progressDialog.setCancelable(true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    // Cancelling the dialog goes through ProgressCancelListener, given this
                    // listener.
                    progressDialog.setOnCancelListener(new ProgressCancelListener(this));
                }
                return progressDialog;
            }
        }
    }

    /**
     * Forwards the lifecycle of the activity that logged in to the SDK's helper.
     */
    static class FacebookLifecycleListener implements ActivityLifecycle {
        final FacebookHandler handler;

        FacebookLifecycleListener(FacebookHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            handler.lifecycleHelper.onCreate(savedInstanceState);
        }

        @Override
        public void onRestoreState(Bundle savedInstanceState) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onResume() {
            handler.lifecycleHelper.onResume();
        }

        @Override
        public void onNewIntent() {
        }

        @Override
        public void onPause() {
            handler.lifecycleHelper.onPause();
        }

        @Override
        public void onSaveState(Bundle outState) {
            handler.lifecycleHelper.onSaveInstanceState(outState);
        }

        @Override
        public void onStop() {
            handler.lifecycleHelper.onStop();
        }

        @Override
        public void onDestroy() {
            handler.lifecycleHelper.onDestroy();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            handler.lifecycleHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The user cancelled the progress dialog: the flow is marked cancelled and the listener told.
     */
    static class ProgressCancelListener implements DialogInterface.OnCancelListener {
        final BaseAuthListener listener;

        ProgressCancelListener(BaseAuthListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            listener.cancelled = true;
            listener.onCancelled();
        }
    }

    /**
     * Hands the profile the sync task fetched to its listener, on the main thread.
     */
    static class MeLoadedNotifier implements Runnable {
        final SettingsSyncTask task;

        MeLoadedNotifier(SettingsSyncTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            AuthListener listener = task.listenerRef.get();
            if (listener != null && task.me != null) {
                listener.onMeLoaded(task.me);
            }
        }
    }

    /**
     * A task that tells the server that a user has completed the fb auth flow.
     */
    static class SettingsSyncTask extends BackgroundTask {

        FacebookMeResponse me;
        private Throwable error;
        final WeakReference<AuthListener> listenerRef;
        private final boolean fetchIfNull;

        @Override
        public void onSuccess(Object result) {
            onSynced((Void) result);
        }

        @Override
        public Object call() {
            return syncSettings();
        }

        public static SettingsSyncTask create(AuthListener listener) {
            return new SettingsSyncTask(null, true, listener);
        }

        private SettingsSyncTask(FacebookMeResponse me, boolean fetchIfNull, AuthListener listener) {
            this.me = me;
            this.fetchIfNull = fetchIfNull;
            listenerRef = new WeakReference<AuthListener>(listener);
        }

        @Override
        public void onPreExecute() {
            AuthListener listener = listenerRef.get();

            if (listener != null) {
                listener.showProgress();
            }
        }

        public final Void syncSettings() {
            SettingsResponse.Settings settings = new SettingsResponse.Settings();

            FacebookMeResponse me = this.me;

            if (me == null && fetchIfNull) {
                // The fetched profile is stored on the task so a second run does not fetch it
                // again.
                me = this.me = FacebookHandler.fetchMe();

                // Listeners are told on the main thread, since syncSettings runs in the
                // background.
                UiThread.post(new MeLoadedNotifier(this));
            }

            FacebookHandler.fillSettings(settings, me);
            PostSettingsJob.enqueue(settings);
            return null;
        }

        public final void onSynced(Void result) {
        }

        @Override
        public final void onError(Throwable t) {
            // The error is only stored here, and onFinished reports it.
            error = t;
        }

        @Override
        public final void onFinished() {
            AuthListener listener = listenerRef.get();
            if (listener != null) {
                listener.hideProgress();

                // A cancelled flow drops the new session and sends neither success nor error.
                if (!listener.isActive()) {
                    FacebookHandler.clearSession();

                } else if (error == null) {
                    listener.onAuthSuccess();
                } else {
                    listener.onError(error);
                }
            }
        }

        public void execute2() {
            // The old error is cleared so a rerun does not report a stale failure.
            error = null;
            super.execute(UiThread.getExecutor());
        }
    }

    /**
     * Responsible for making sure we gather the proper permissions while we re-authorize the user.
     */
    public static class PermissionHelper {

        public static Set<FbPermission> defaultPermissions() {
            // Publishing is the only default permission.
            return Sets.newHashSet(new FbPermission[]{FbPermission.PUBLISH});
        }

        /**
         * Converts from a set of {@link FbPermission} to a {@link List} of raw
         * Facebook API permission Strings
         *
         * @param permissions A set of permissions to be included in the logged-in session
         * @return A {@link List} of Facebook API permission strings
         */
        public static List<String> toPermissionStrings(Collection<FbPermission> permissions) {
            // Null gives an empty list, never null.
            List<String> permissionStrings = new ArrayList<String>();

            if (permissions != null) {
                for (FbPermission perm : permissions) {
                    permissionStrings.add(perm.getStringValue());
                }
            }

            return permissionStrings;
        }
    }

    public static class FacebookMeTask extends ActivityBoundTask {

        private final String fields;
        private final WeakReference<AuthListener> listenerRef;

        public FacebookMeTask(Activity activity, String fields, AuthListener listener) {
            this(activity, fields, listener, null);
        }

        public FacebookMeTask(Activity activity, String fields, AuthListener listener, String backgroundThread) {
            super(activity, backgroundThread);
            this.fields = fields;
            this.listenerRef = new WeakReference<AuthListener>(listener);
        }

        @Override
        public Object call() {
            return fetchMe();
        }

        @Override
        public void onSuccess(Object object) {
            notifyListener((FacebookMeResponse) object);
        }

        public FacebookMeResponse fetchMe() {
            Bundle params = null;
            if (fields != null) {
                params = new Bundle();
                params.putString("fields", fields);
                // The type parameter is added only when fields are given; with no fields, no
                // params are sent.
                params.putString("type", "large");
            }
            return FacebookHandler.requestMe(params);
        }

        public void notifyListener(FacebookMeResponse me) {
            AuthListener listener = listenerRef.get();
            if (listener != null) {
                listener.onMeLoaded(me);
            }
            // Runs even when the listener is gone, so subclasses get the profile with a null
            // listener.
            onMeFetched(me, listener);
        }

        protected void onMeFetched(FacebookMeResponse me, AuthListener listener) {
        }
    }

    /**
     * Each permission pairs the Facebook string with whether it is asked for as read or publish.
     */
    public enum FbPermission {
        PUBLISH("publish_actions", Type.WRITE);

        private final String stringValue;
        private final Type type;

        FbPermission(String stringValue, Type type) {
            this.stringValue = stringValue;
            this.type = type;
        }

        public String getStringValue() {
            return stringValue;
        }

        public Type getType() {
            return type;
        }

        enum Type {
            READ, WRITE;
        }


    }
}
