/*
 * Stand-in for the Facebook SDK (3.x session API and 4.x login API, one com.facebook package; not usable here): no Facebook app, login dialog or Graph server is reached, so nobody is ever signed in by the SDK itself. An access token: one the app already holds can be opened in a Session,
 * which makes it the current one.
 */
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final Date expires;
    private final Set<String> permissions;
    private final String userId;

    private AccessToken(String token, Date expires, Collection<String> permissions, String userId) {
        this.token = token;
        this.expires = expires;
        this.permissions = Collections.unmodifiableSet(
                permissions == null ? new HashSet<String>() : new HashSet<String>(permissions));
        this.userId = userId;
    }

    public static AccessToken createFromExistingAccessToken(String accessToken, Date expirationTime,
                                                           Date lastRefreshTime, AccessTokenSource accessTokenSource,
                                                           java.util.List<String> permissions) {
        return new AccessToken(accessToken, expirationTime, permissions, null);
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public Date getExpires() {
        return expires;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return expires == null || new Date().after(expires);
    }
}
