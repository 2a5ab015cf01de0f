/*
 * Stand-in for the IAS Avid viewability library bundled (renamed) in the InMobi SDK, whose walking/tasks classes sit in 002_com (the library is not served): an ad session, which would hand what the tasks publish to the ad's
 * measurement script. There is no script here; the session keeps the last update and notification.
 */
package com.aldevio.avid.library.inmobi.session.internal;

public class InternalAvidAdSession {
    private final String sessionId;
    private String lastUpdate;
    private String lastNotification;
    private double lastTimestamp;

    public InternalAvidAdSession(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public synchronized void publishUpdate(String message, double timestamp) {
        lastUpdate = message;
        lastTimestamp = timestamp;
    }

    public synchronized void publishNotification(String message, double timestamp) {
        lastNotification = message;
        lastTimestamp = timestamp;
    }
}
