package com.path.store.session;

import com.path.base.SessionStore;
import com.path.base.UserSession;
import com.path.base.exceptions.ServerResponseException;
import com.path.server.path.response2.AuthResponse;
import com.path.store.backend.SessionStoreBackend;

/**
 * The session store of the app: the logged in user's credentials are copied to the backend after each login and
 * sync.
 */
public class KirbySessionStore extends SessionStore {

    private final SessionStoreBackend backend;

    public KirbySessionStore(SessionStoreBackend backend) {
        this.backend = backend;
    }

    @Override
    public void saveAuthResponse(AuthResponse response) throws ServerResponseException {
        super.saveAuthResponse(response);
        backend.save(UserSession.getInstance());
    }

    @Override
    public void sync() {
        UserSession session = UserSession.getInstance();
        backend.save(session);
        session.markSynced();
    }
}
