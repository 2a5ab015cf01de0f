package com.path.facebook;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.facebook.as;
import com.facebook.l;
import com.facebook.login.ah;
import com.facebook.m;
import com.path.base.UserSession;
import com.path.base.dialog.DialogContextChecker;
import com.path.base.util.ActivityHelper;
import com.path.common.util.guava.Lists;
import com.path.server.facebook.response.FacebookMeResponse;
import com.path.server.path.response2.SettingsResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Owns one login manager per activity helper and forwards activity results to it through a
 * lifecycle listener registered at construction.
 */
public class FacebookSessionManager {
    ActivityHelper activityHelper;
    l loginManager;

    /**
     * A session counts as logged in only while it grants every permission in this list.
     */
    static final List<String> publishPermissions = Lists.newArrayList("publish_actions");

    public FacebookSessionManager(ActivityHelper activityHelper) {
        this.activityHelper = activityHelper;
        loginManager = m.a();
        activityHelper.addLifecycleListener(new FacebookActivityCallback(this));
    }

    public void login(FacebookAuthListener listener) {
        // Login is skipped silently when the activity can no longer host dialogs, so the listener
        // gets no callback in that case.
        if(!DialogContextChecker.isContextUsable(activityHelper.getActivity())) {
            return;
        }

        // clear cookies before logging in
        CookieManager.getInstance().removeAllCookie();

        // The permission request is issued before the callback is registered on the same login
        // manager.
        ah.a().a(activityHelper.getActivity(), publishPermissions);
        ah.a().a(loginManager, new FacebookLoginCallback(this, listener));
    }

    public static FacebookMeResponse getMeResponse() {
        as profile = as.a();
        if (profile != null) {
            FacebookMeResponse meResponse = new FacebookMeResponse();
            meResponse.name = profile.d();
            meResponse.id = profile.c();
            return meResponse;
        }
        return null;
    }

    /**
     * True only if the token is present, not flagged by j(), unexpired, and grants every publish
     * permission.
     */
    public static boolean isLoggedIn() {
        com.facebook.a_2 session = com.facebook.a_2.a();
        return (isAccessTokenActive(session) && hasPermissions(session, publishPermissions));
    }

    /**
     * Expiry times are compared at whole-second precision, so 1500 ms and 1999 ms both count as
     * second 1 and match.
     */
    public static boolean matchesSession(String token, long expiresTime, List<String> permissions) {
        if (!isLoggedIn()) {
            return false;
        } else {
            com.facebook.a_2 session = com.facebook.a_2.a();
            return android.text.TextUtils.equals(token, session.b()) &&
                    (expiresTime / 1000 == session.c().getTime() / 1000) &&
                    session.d().containsAll(permissions);
        }
    }

    public static void logout() {
        clearSession();
    }

    /**
     * Local share flags are reset before the library-side logout so the stored state never claims
     * a connection after b() runs.
     */
    public static void clearSession() {
        UserSession.getInstance().setFacebookName(null);
        UserSession.getInstance().setConnectedWithFacebook(false);
        UserSession.getInstance().setShareWithFacebook(false);
        ah.a().b();
    }

    /**
     * With no session every field becomes an empty string or empty list, never null; me is not
     * read here.
     */
    public static void populateSettings(SettingsResponse.Settings settings, FacebookMeResponse me) {
        com.facebook.a_2 session = com.facebook.a_2.a();

        final String facebookToken = session != null ? session.b() : null;
        final Set<String> facebookPermissions = session != null ? session.d() : null;
        final String facebookId = session != null ? session.i() : null;
        final long facebookExpires = session != null ? session.c().getTime() : 0;

        settings.facebook_id = facebookId == null ? "" : facebookId;
        settings.facebook_token_scope = new ArrayList<String>();
        if (facebookPermissions != null) {
            settings.facebook_token_scope.addAll(facebookPermissions);
        }
        settings.facebook_token = facebookToken == null ? "" : facebookToken;
        // Milliseconds are sent as whole seconds, for example 1700000000500 becomes "1700000000";
        // zero or negative gives "".
        settings.facebook_token_expires = facebookExpires > 0 ? Integer.toString((int) (facebookExpires / 1000)) : "";
    }

    static boolean isAccessTokenActive(com.facebook.a_2 session) {
        // Expiry is checked against the device clock, so a skewed clock can make a valid token
        // look expired.
        return session != null && session.b() != null && !session.j() && session.c().getTime() > System.currentTimeMillis(); // not expired
    }

    static boolean hasPermissions(com.facebook.a_2 session, List<String> permissions) {
        // A null permission list means no permission requirement, but the session must still have
        // a permission set.
        return session != null && session.d() != null && (permissions == null || session.d().containsAll(permissions));
    }
}
