/*
 * Result of a phone verification step: either a success carrying phone, token and expiry, or a
 * failure carrying only an error.
 */
package com.path.base.events.nux;

public class VerificationEvent {
    String token;

    long expires;

    VerificationError error;

    long timeStamp;

    String phone;

    public VerificationEvent(String phone, String token, long expires) {
        this.token = token;
        this.expires = expires;
        // Wall-clock time at which the success event was created.
        this.timeStamp = System.currentTimeMillis();
        this.phone = phone;
    }

    /**
     * In the error case, token and phone stay null and expires and timeStamp stay 0, so receivers
     * should test getError first.
     */
    public VerificationEvent(VerificationError error) {
        this.error = error;
    }

    public String getToken() {
        return token;
    }

    public long getExpires() {
        return expires;
    }

    public VerificationError getError() {
        return error;
    }

    public String getPhone() {
        return phone;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
