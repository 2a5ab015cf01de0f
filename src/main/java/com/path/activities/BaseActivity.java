/*
 * Gives plain activities a shared ActivityHelper. onCreate builds the helper, and the lifecycle,
 * menu, key, result and configuration callbacks pass through to it. The helper's executor,
 * keyboard hiding and tutorial-event dispatch are exposed to subclasses. The helper field is only
 * set inside onCreate, so every forwarding method, setContentView included, must run after
 * onCreate has started; before that it would dereference null. Subclasses take part by overriding
 * onLocationChanged and shouldSkipContentViews.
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

import roboguice.activity.RoboActivity;
import roboguice.util.Ln;

public abstract class BaseActivity extends RoboActivity implements HelperGetter, OnLocationChangedListener {
    protected static final int SHORT_DELAY_MS = 250;
    /**
     * Created in onCreate and never reassigned, so all forwarding calls below share this one
     * instance for the activity's life.
     */
    private ActivityHelper activityHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each traceStart is closed by the following currentElapsed, giving two timed sections:
        // the superclass onCreate, then helper creation.
        PerfAnalyzer.traceStart(getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        PerfAnalyzer.currentElapsed();

        PerfAnalyzer.traceStart("> helper");
        // This activity is passed for both constructor arguments, and the helper's own onCreate
        // runs only after the superclass has finished its onCreate.
        activityHelper = new ActivityHelper(this, this);
        activityHelper.onCreate(savedInstanceState);
        PerfAnalyzer.currentElapsed();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated first so that attachContentViews works on the real view
        // hierarchy; subclasses that return true from shouldSkipContentViews get the bare layout.
        super.setContentView(layoutResID);
        if(!shouldSkipContentViews()) {
            activityHelper.attachContentViews();
        }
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

    /**
     * Declared final so subclasses cannot replace what survives a configuration change; whatever
     * the helper returns is the retained object.
     */
    @Override
    public final Object onRetainNonConfigurationInstance() {
        return activityHelper.onRetainNonConfigurationInstance();
    }

    @Override
    protected void onDestroy() {
        // Teardown runs in the reverse order of onCreate: helper first, then the superclass.
        activityHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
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
        // The superclass decides whether the menu is shown; the debug entries are added whatever
        // that result is.
        boolean result = super.onCreateOptionsMenu(menu);
        activityHelper.addDebugMenu(menu);
        return result;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The helper sees every selection, but its outcome is ignored; only the superclass result
        // is returned.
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
     * Empty by default; subclasses override it to react to location updates delivered through the
     * OnLocationChangedListener interface.
     */
    @Override
    public void onLocationChanged(Location location) {}

    @Override
    public ActivityHelper getHelper() {
        return activityHelper;
    }

    public void hideSoftKeyboard() {
        activityHelper.hideSoftKeyboard();
    }

    public void dispatch(TutorialEvent event) {
        activityHelper.dispatch(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The helper gets the key first; when it returns true, the || short-circuits and
        // super.onKeyUp is never called.
        return activityHelper.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event) ;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        activityHelper.onConfigurationChanged(newConfig);
    }

    /**
     * A null view is ignored; otherwise a Click event carrying the view's int id is dispatched
     * synchronously.
     */
    public void dispatchClick(View view) { 
        if(view != null)
            dispatch(new TutorialEvent(Type.Click, TutorialEvent.PROP_VIEW_ID, view.getId()));
    }

    /**
     * Same as dispatch, but goes through the helper's asynchronous path.
     */
    public void dispatchAsync(TutorialEvent event) {
        activityHelper.dispatchAsync(event);
    }

    /**
     * @return - default false ... override with return true if you need to handle the content views yourself
     */
    protected boolean shouldSkipContentViews() {
        return false;
    }

}
