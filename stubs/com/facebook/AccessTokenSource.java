/*
 * Stand-in for the Facebook SDK (3.x session API and 4.x login API, one com.facebook package; not usable here): no Facebook app, login dialog or Graph server is reached, so nobody is ever signed in by the SDK itself. Where an access token came from.
 */
package com.facebook;

public enum AccessTokenSource {
    NONE, FACEBOOK_APPLICATION_WEB, WEB_VIEW, CLIENT_TOKEN
}
