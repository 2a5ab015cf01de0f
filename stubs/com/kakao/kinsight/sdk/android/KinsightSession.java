/*
 * Stand-in for the Kakao kinsight analytics SDK (not served): a session that records tagged events and sends
 * nothing. Open and close follow the app's foreground time.
 */
package com.kakao.kinsight.sdk.android;

import android.content.Context;

import java.util.Map;

public class KinsightSession {

    private boolean open;

    public KinsightSession(Context context) {
    }

    public void open() {
        open = true;
    }

    public void close() {
        open = false;
    }

    public void tagEvent(String event) {
    }

    public void tagEvent(String event, Map<?, ?> attributes) {
    }

    public void upload(String event) {
    }
}
