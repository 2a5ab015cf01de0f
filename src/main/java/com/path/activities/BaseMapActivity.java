/*
 * Map-activity base that follows the same pattern as the other activity bases: it builds an
 * ActivityHelper in onCreate and forwards lifecycle, state, result, configuration, key and options
 * callbacks to it. Unlike the other activity bases here, it has no performance tracing, no
 * content-view attachment hook and no debug menu. Subclasses reach the helper through getHelper,
 * and tutorial dispatch, the executor and keyboard hiding through thin wrappers.
 */
package com.path.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.path.util.ActivityHelper;
import com.path.util.ActivityHelper.HelperGetter;
import com.path.util.ActivityHelper.OnLocationChangedListener;
import com.path.util.ViewUtils;
import com.path.util.tutorial.event.TutorialEvent;
import com.path.util.tutorial.event.TutorialEvent.Type;

import java.util.concurrent.Executor;

public abstract class BaseMapActivity extends RoboSherlockMapActivity implements HelperGetter, OnLocationChangedListener {
    /**
     * Assigned only in onCreate; every forwarding method assumes onCreate has already run.
     */
    private ActivityHelper activityHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created after the superclass onCreate, with this activity passed for both constructor
        // arguments.
        activityHelper = new ActivityHelper(this, this);
        activityHelper.onCreate(savedInstanceState);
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
        // Torn down before the superclass, the reverse of creation order.
        activityHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        activityHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityHelper.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The helper saves its state before the superclass saves the rest.
        activityHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        activityHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        activityHelper.onConfigurationChanged(newConfiguration);
    }

    @Override
    public void finish() {
        activityHelper.finish();
        super.finish();
    }

    public void dispatch(TutorialEvent e) {
        activityHelper.dispatch(e);
    }

    public void dispatchClick(View view) { 
        // A null view is ignored; otherwise the id goes into the Click event through
        // ViewUtils.boxedId.
        if(view != null)
            dispatch(new TutorialEvent(Type.Click, TutorialEvent.PROP_VIEW_ID, ViewUtils.boxedId(view.getId())));
    }

    public Executor getTaskExecutor() {
        return activityHelper.getTaskExecutor();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The helper has first refusal; true from it skips super.onKeyUp.
        return activityHelper.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event) ;
    }

    public void hideSoftKeyboard() {
        activityHelper.hideSoftKeyboard();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The conditional behaves like || here: the superclass is consulted only when the helper
        // returns false.
        return activityHelper.onOptionsItemSelected(item) ? true : super.onOptionsItemSelected(item);
    }

    /**
     * Empty default for location updates; subclasses override it.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public ActivityHelper getHelper() {
        return activityHelper;
    }
}
