package com.path.base;

import com.path.server.path.response2.AuthResponse;

/**
 * A logged in session: the user and token of a login answer, and the API host that issued them.
 */
public class AuthSession {

    private final String userId;
    private final String token;
    private final String serverHost;

    public AuthSession(AuthResponse response, String serverHost) {
        this.userId = response.id;
        this.token = response.oauthToken;
        this.serverHost = serverHost;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getServerHost() {
        return serverHost;
    }
}
