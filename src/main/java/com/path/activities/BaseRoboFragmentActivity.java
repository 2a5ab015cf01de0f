/*
 * Base for RoboGuice fragment activities without the action-bar library. onCreate builds an
 * ActivityHelper under two performance traces, and lifecycle, menu, key, result and configuration
 * callbacks are then forwarded to it. onResume and onPause write a debug log line naming the
 * concrete subclass. Because the helper exists only once onCreate has run, every forwarding method
 * depends on that order. Subclasses get the executor, keyboard hiding, and synchronous or
 * asynchronous tutorial dispatch through thin wrappers.
 */
package com.path.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.path.util.ActivityHelper;
import com.path.util.ActivityHelper.HelperGetter;
import com.path.util.ActivityHelper.OnLocationChangedListener;
import com.path.util.performance.PerfAnalyzer;
import com.path.util.tutorial.event.TutorialEvent;
import com.path.util.tutorial.event.TutorialEvent.Type;

import java.util.concurrent.Executor;

import roboguice.activity.RoboFragmentActivity;
import roboguice.util.Ln;

public abstract class BaseRoboFragmentActivity extends RoboFragmentActivity implements HelperGetter, OnLocationChangedListener {
    protected static final int SHORT_DELAY_MS = 250;

    /**
     * Set in onCreate and shared by all forwarding methods; null before that.
     */
    private ActivityHelper activityHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each traceStart is closed by the next currentElapsed, timing the superclass onCreate and
        // then helper creation.
        PerfAnalyzer.traceStart(getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        PerfAnalyzer.currentElapsed();

        PerfAnalyzer.traceStart("> helper");
        activityHelper = new ActivityHelper(this, this);
        activityHelper.onCreate(savedInstanceState);
        PerfAnalyzer.currentElapsed();
    }

    @Override
    public void onStart() {
        super.onStart();
        activityHelper.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        activityHelper.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
        activityHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        // The helper is destroyed first, the reverse of creation order.
        activityHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Logs the concrete class name so each resume and pause can be traced in the log.
        Ln.d("********************************** onResume %s", getClass().getSimpleName());
        super.onResume();
        activityHelper.onResume();
    }

    @Override
    protected void onPause() {
        Ln.d("---------------------------------- onPause %s", getClass().getSimpleName());
        super.onPause();
        activityHelper.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The superclass result decides whether the menu is shown; the debug entries are added
        // either way.
        boolean result = super.onCreateOptionsMenu(menu);
        activityHelper.addDebugMenu(menu);
        return result;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The helper is told about every selection, but only the superclass result is returned.
        boolean result = super.onMenuItemSelected(featureId, item);
        activityHelper.onMenuItemSelected(featureId, item);
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        activityHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // The helper's finish runs before the activity actually finishes.
        activityHelper.finish();
        super.finish();
    }

    public Executor getTaskExecutor() {
        return activityHelper.getTaskExecutor();
    }

    /**
     * Empty default for location callbacks; subclasses override it.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public ActivityHelper getHelper() {
        return activityHelper;
    }

    public void hideSoftKeyboard() {
        activityHelper.hideSoftKeyboard();
    }

    public void dispatch(TutorialEvent e) {
        activityHelper.dispatch(e);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The helper is asked first; when it returns true, the superclass is skipped.
        return activityHelper.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event) ;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        activityHelper.onConfigurationChanged(newConfiguration);
    }

    public void dispatchClick(View view) { 
        // A null view is ignored; otherwise the raw int id goes into a synchronous Click event.
        if(view != null)
            dispatch(new TutorialEvent(Type.Click, TutorialEvent.PROP_VIEW_ID, view.getId()));
    }

    /**
     * Same as dispatch, but goes through the helper's asynchronous path.
     */
    public void dispatchAsync(TutorialEvent event) {
        activityHelper.dispatchAsync(event);
    }
}
