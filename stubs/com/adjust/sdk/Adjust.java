/*
 * Stand-in for the Adjust SDK (install attribution; not served here): keeps the config it is started with and
 * the install referrer it is handed. Nothing is sent anywhere.
 */
package com.adjust.sdk;

public class Adjust {
    private static AdjustConfig config;
    private static String referrer;

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    static synchronized void setReferrer(String installReferrer) {
        referrer = installReferrer;
    }
}
