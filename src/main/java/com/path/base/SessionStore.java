package com.path.base;

import com.path.base.exceptions.ServerResponseException;
import com.path.server.path.response2.AuthResponse;

/**
 * Keeps the credentials of the logged in user: a login answer becomes the user session, and the session is
 * written back when it needs it.
 */
public abstract class SessionStore {

    /**
     * Logs the user of the answer in.
     *
     * @throws ServerResponseException when the answer is incomplete
     */
    public void saveAuthResponse(AuthResponse response) throws ServerResponseException {
        try {
            UserSession.getInstance().login(UserSession.Credentials.fromAuthResponse(response));
        } catch (UserSession.UserSessionException e) {
            throw new ServerResponseException();
        }
    }

    /**
     * Writes the session back to where it is kept.
     */
    public abstract void sync();
}
