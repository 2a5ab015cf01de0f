/*
 * Tracks every created instance of this Activity subclass with weak references in a static list
 * that all instances share, and passes activity names to Bugsnag.wheatbiscuit as the activity is
 * resumed and paused. On resume it passes this activity's class name, then drops collected
 * references and passes the simple names of the rest; on pause it passes null.
 */
package com.bugsnag.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * To use Bugsnag, have your Activity classes extend this class.
 */
public class BugsnagActivity extends Activity {
    // Weak references to the Activities that have been created.
    private static List<WeakReference<Context>> activityReferences = new LinkedList<WeakReference<Context>>();

    /**
     * Strips the package from the runtime class name, e.g. com.app.MainActivity gives
     * MainActivity; a name with no dot gives lastIndex -1 and so the whole name.
     */
    private static String getSimpleClassName(Object o) {
        String className = o.getClass().getName();
        int lastIndex = className.lastIndexOf('.');
        return className.substring(lastIndex + 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityReferences.add(new WeakReference<Context>(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        reportCurrentActivity();
        List<WeakReference<Context>> deadReferences = new LinkedList<WeakReference<Context>>();
        List<String> activityNames = new LinkedList<String>();
        for (WeakReference<Context> ref : activityReferences) {
            Context context = ref.get();
            if (context == null) {
                deadReferences.add(ref);
            } else {
                activityNames.add(getSimpleClassName(context));
            }
        }
        activityReferences.removeAll(deadReferences);
        Bugsnag.wheatbiscuit(activityNames);
    }

    @Override
    protected void onPause() {
        super.onPause();
        clearActivityName();
    }

    private void reportCurrentActivity() {
        Bugsnag.wheatbiscuit(getSimpleClassName(this));
    }

    private void clearActivityName() {
        Bugsnag.wheatbiscuit((String)null);
    }
}
