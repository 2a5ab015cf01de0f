/*
 * Stand-in for the Leanplum SDK's LeanplumActivityHelper, which tells Leanplum when an activity pauses, resumes
 * or stops so it can show in-app messages; this stand-in has no messages to show and only keeps whether the
 * activity is in front.
 */
package com.leanplum;

import android.app.Activity;

public class LeanplumActivityHelper {
    private final Activity activity;
    private boolean resumed;

    public LeanplumActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void onPause() {
        resumed = false;
    }

    public void onResume() {
        resumed = true;
    }

    public void onStop() {
        resumed = false;
    }
}
