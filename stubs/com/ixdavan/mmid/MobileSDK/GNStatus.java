/*
 * Stand-in for a class of the music-ID SDK whose other classes sit in 002_com under com.ixdavan.mmid.MobileSDK (the
 * SDK's missing classes are not served anywhere): the step an operation is at, with a message and how far it got.
 */
package com.ixdavan.mmid.MobileSDK;

public class GNStatus {
    private final GNStatusEnum status;
    private final String message;
    private final int percentDone;

    GNStatus(GNStatusEnum status, String message, int percentDone) {
        this.status = status;
        this.message = message;
        this.percentDone = percentDone;
    }

    public GNStatusEnum getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public int getPercentDone() {
        return percentDone;
    }
}
