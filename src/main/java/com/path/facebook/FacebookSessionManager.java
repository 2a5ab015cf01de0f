/*
 * Wraps the Facebook SDK for login, login-state checks, logout and settings export. An instance
 * ties a CallbackManager to an ActivityHelper: the constructor registers a
 * FacebookActivityCallback so activity results reach the CallbackManager, and login registers a
 * FacebookLoginCallback that updates UserSession and starts the sync. The static helpers read the
 * SDK's current access token and profile directly, so they work without an instance.
 */
package com.path.facebook;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.path.base.UserSession;
import com.path.base.dialog.DialogContextChecker;
import com.path.base.util.ActivityHelper;
import com.path.common.util.guava.Lists;
import com.path.server.facebook.response.FacebookMeResponse;
import com.path.server.path.response2.SettingsResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FacebookSessionManager {
    ActivityHelper activityHelper;
    CallbackManager loginManager;

    /**
     * Single permission requested at login; isLoggedIn and the share flag both require it.
     */
    static final List<String> publishPermissions = Lists.newArrayList("publish_actions");

    public FacebookSessionManager(ActivityHelper activityHelper) {
        this.activityHelper = activityHelper;
        loginManager = CallbackManager.Factory.create();
        // This registration is what routes onActivityResult into loginManager.
        activityHelper.addLifecycleListener(new FacebookActivityCallback(this));
    }

    public void login(FacebookAuthListener listener) {
        // Returns silently when the activity cannot host the login UI; the listener gets no
        // callback in that case.
        if(!DialogContextChecker.isContextUsable(activityHelper.getActivity())) {
            return;
        }

        // clear cookies before logging in
        CookieManager.getInstance().removeAllCookie();

        // Login starts before the callback is registered; the result arrives later through
        // FacebookActivityCallback.onActivityResult. Each call registers a new
        // FacebookLoginCallback on the shared LoginManager.
        LoginManager.getInstance().logInWithPublishPermissions(activityHelper.getActivity(), publishPermissions);
        LoginManager.getInstance().registerCallback(loginManager, new FacebookLoginCallback(this, listener));
    }

    /**
     * Builds a me response from the SDK's current profile name and id, or returns null when no
     * profile is loaded.
     */
    public static FacebookMeResponse getMeResponse() {
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            FacebookMeResponse meResponse = new FacebookMeResponse();
            meResponse.name = profile.getName();
            meResponse.id = profile.getId();
            return meResponse;
        }
        return null;
    }

    /**
     * True only if the token is present, not flagged by isExpired(), unexpired, and grants every publish
     * permission.
     */
    public static boolean isLoggedIn() {
        com.facebook.AccessToken session = com.facebook.AccessToken.getCurrentAccessToken();
        return (isAccessTokenActive(session) && hasPermissions(session, publishPermissions));
    }

    public static boolean matchesSession(String token, long expiresTime, List<String> permissions) {
        // isLoggedIn guarantees a non-null current token for the comparisons below.
        if (!isLoggedIn()) {
            return false;
        } else {
            com.facebook.AccessToken session = com.facebook.AccessToken.getCurrentAccessToken();
            // Expiry is compared in whole seconds: 12345678 ms and 12345999 ms both give 12345 and
            // match. The token may hold more permissions than the list asks for.
            return android.text.TextUtils.equals(token, session.getToken()) &&
                    (expiresTime / 1000 == session.getExpires().getTime() / 1000) &&
                    session.getPermissions().containsAll(permissions);
        }
    }

    public static void logout() {
        clearSession();
    }

    /**
     * Local share flags are reset before the library-side logout so the stored state never claims
     * a connection after logOut() runs.
     */
    public static void clearSession() {
        UserSession.getInstance().setFacebookName(null);
        UserSession.getInstance().setConnectedWithFacebook(false);
        UserSession.getInstance().setShareWithFacebook(false);
        LoginManager.getInstance().logOut();
    }

    /**
     * Fills the facebook fields of settings from the current token; with no token, the id, token
     * and expiry become empty strings and the scope an empty list.
     */
    public static void populateSettings(SettingsResponse.Settings settings, FacebookMeResponse me) {
        com.facebook.AccessToken session = com.facebook.AccessToken.getCurrentAccessToken();

        final String facebookToken = session != null ? session.getToken() : null;
        final Set<String> facebookPermissions = session != null ? session.getPermissions() : null;
        final String facebookId = session != null ? session.getUserId() : null;
        final long facebookExpires = session != null ? session.getExpires().getTime() : 0;

        settings.facebook_id = facebookId == null ? "" : facebookId;
        settings.facebook_token_scope = new ArrayList<String>();
        if (facebookPermissions != null) {
            settings.facebook_token_scope.addAll(facebookPermissions);
        }
        settings.facebook_token = facebookToken == null ? "" : facebookToken;
        // Expiry is sent as whole seconds, so 12345678 ms becomes "12345"; a non-positive value
        // gives an empty string.
        settings.facebook_token_expires = facebookExpires > 0 ? Long.toString(facebookExpires / 1000) : "";
    }

    static boolean isAccessTokenActive(com.facebook.AccessToken session) {
        // Checks both the SDK's isExpired flag and the expiry time against the device clock.
        return session != null && session.getToken() != null && !session.isExpired() && session.getExpires().getTime() > System.currentTimeMillis(); // not expired
    }

    static boolean hasPermissions(com.facebook.AccessToken session, List<String> permissions) {
        // A null permission list only requires a token with a permission set.
        return session != null && session.getPermissions() != null && (permissions == null || session.getPermissions().containsAll(permissions));
    }
}
