/*
 * Pairs an oauth token with the time in ms its logout was requested.
 */
package com.path.base;

public class LogoutToken {

    private String token;
    private long timestamp;

    /**
     * The package-private constructor keeps creation inside LogoutManager and its package.
     */
    LogoutToken(String token, long timestamp) {
        this.token = token;
        this.timestamp = timestamp;
    }

    public String getToken() {
        return token;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
