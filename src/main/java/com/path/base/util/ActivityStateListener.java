package com.path.base.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * The activity's state changes, as BaseActivityHelper passes them on to its callbacks.
 */
public interface ActivityStateListener {
    void onCreate(Bundle savedInstanceState);

    void onPostCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onSaveInstanceState(Bundle outState);

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
