/*
 * Stand-in for a class of the music-ID SDK whose other classes sit in 002_com under com.ixdavan.mmid.MobileSDK (the
 * SDK's missing classes are not served anywhere): the outcome of an operation: an error code and message (0 and
 * null when it worked) and a status code that tells which kind of search found nothing.
 */
package com.ixdavan.mmid.MobileSDK;

public class GNResult {
    /** Status codes of the searches that found no match, one per kind of search. */
    static final int FINGERPRINT_SEARCH_NO_MATCH_STATUS = 9001;

    private final GNConfig config;
    private int errCode;
    private String errMessage;
    private int statusCode;

    GNResult(GNConfig config) {
        this.config = config;
    }

    GNResult(GNResult other) {
        this.config = other.config;
        this.errCode = other.errCode;
        this.errMessage = other.errMessage;
        this.statusCode = other.statusCode;
    }

    public boolean isFailure() {
        return errCode != 0;
    }

    public int getErrCode() {
        return errCode;
    }

    void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMessage() {
        return errMessage;
    }

    void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isFingerprintSearchNoMatchStatus() {
        return statusCode == FINGERPRINT_SEARCH_NO_MATCH_STATUS;
    }
}
