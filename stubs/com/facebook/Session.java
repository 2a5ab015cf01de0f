/*
 * Stand-in for the Facebook SDK (3.x session API and 4.x login API, one com.facebook package; not usable here): no Facebook app, login dialog or Graph server is reached, so nobody is ever signed in by the SDK itself. The 3.x session: it opens with a token the app already holds; opening it
 * by login, or asking for more permissions, fails because there is no login here.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Session {
    /** The request code the SDK's login activity answers with (as in the SDK). */
    public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest {
        final Activity activity;
        final List<String> permissions;
        StatusCallback callback;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }

        public NewPermissionsRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    private static Session active;

    private SessionState state = SessionState.CREATED;
    private AccessToken accessToken;

    public Session(Context context) {
    }

    public static synchronized Session getActiveSession() {
        return active;
    }

    public static synchronized void setActiveSession(Session session) {
        active = session;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        session.fail(callback, SessionState.CLOSED_LOGIN_FAILED);
        return session;
    }

    public void open(AccessToken accessToken, StatusCallback callback) {
        this.accessToken = accessToken;
        state = SessionState.OPENED;
        AccessToken.setCurrentAccessToken(accessToken);
        if (callback != null) {
            callback.call(this, state, null);
        }
    }

    public void requestNewReadPermissions(NewPermissionsRequest request) {
        fail(request.callback, state);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        fail(request.callback, state);
    }

    private void fail(final StatusCallback callback, final SessionState newState) {
        state = newState;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.call(Session.this, newState, new FacebookException("Facebook login is not available here"));
            }
        });
    }

    public boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    public String getAccessToken() {
        return accessToken == null ? null : accessToken.getToken();
    }

    public Date getExpirationDate() {
        return accessToken == null ? null : accessToken.getExpires();
    }

    public List<String> getPermissions() {
        return accessToken == null ? null : new ArrayList<String>(accessToken.getPermissions());
    }

    public void close() {
        state = SessionState.CLOSED;
    }

    public void closeAndClearTokenInformation() {
        close();
        if (accessToken != null && accessToken == AccessToken.getCurrentAccessToken()) {
            AccessToken.setCurrentAccessToken(null);
        }
        accessToken = null;
    }
}
