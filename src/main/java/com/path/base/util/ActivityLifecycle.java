package com.path.base.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * The activity's lifecycle calls, as ActivityHelper passes them on to its listeners.
 */
public interface ActivityLifecycle {
    void onCreate(Bundle savedInstanceState);

    void onRestoreState(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onNewIntent();

    void onPause();

    void onSaveState(Bundle outState);

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
