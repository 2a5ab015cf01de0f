/*
 * Stand-in for the Facebook SDK (3.x session API and 4.x login API, one com.facebook package; not usable here): no Facebook app, login dialog or Graph server is reached, so nobody is ever signed in by the SDK itself. The 4.x login: a login can't be shown here, so each one ends with an
 * error told to the callbacks registered for its result; logging out forgets the current token and profile.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks =
            new ConcurrentHashMap<CallbackManager, FacebookCallback<LoginResult>>();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (FacebookCallback<LoginResult> callback : callbacks.values()) {
                    callback.onError(new FacebookException("Facebook login is not available here"));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
