/*
 * Receives the outcome of a Facebook login started by FacebookSessionManager.login. On success it
 * records connection and sharing flags in UserSession from the returned token and starts a
 * FacebookSyncTask. Cancel and error go to the listener when one is set.
 */
package com.path.facebook;

import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.path.base.UserSession;
import com.path.common.util.Logger;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    final FacebookSessionManager sessionManager;
    final FacebookAuthListener listener;

    FacebookLoginCallback(FacebookSessionManager sessionManager, FacebookAuthListener listener) {
        this.sessionManager = sessionManager;
        this.listener = listener;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        com.facebook.AccessToken session = loginResult.getAccessToken();
        boolean isActive = FacebookSessionManager.isAccessTokenActive(session);
        boolean hasPermlissions = FacebookSessionManager.hasPermissions(session, FacebookSessionManager.publishPermissions);

        // Sharing needs both an active token and publish_actions: an active token whose user
        // declined publishing gives connected true and share false.
        UserSession.getInstance().setConnectedWithFacebook(isActive);
        UserSession.getInstance().setShareWithFacebook(isActive && hasPermlissions);

        Logger.debug("FacebookHandler onSuccess isActive(%b), hasPermissions(%b)",
                isActive, hasPermlissions);

        // The sync starts even when the token is not active.
        FacebookSyncTask.create(listener).start();
    }

    @Override
    public void onCancel() {
        if(listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onError(com.facebook.FacebookException e) {
        if(listener != null) {
            listener.onFailure(e);
        }
    }

}
