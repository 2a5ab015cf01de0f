/*
 * Stand-in for the Facebook SDK (3.x session API and 4.x login API, one com.facebook package; not usable here): no Facebook app, login dialog or Graph server is reached, so nobody is ever signed in by the SDK itself. What a successful 4.x login gives.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
