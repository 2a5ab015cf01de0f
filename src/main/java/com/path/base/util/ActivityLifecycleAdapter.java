package com.path.base.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * ActivityLifecycle and ActivityStateListener whose calls do nothing, so a subclass overrides only
 * the ones it needs, for either helper.
 */
public class ActivityLifecycleAdapter implements ActivityLifecycle, ActivityStateListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onNewIntent() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onSaveState(Bundle outState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
