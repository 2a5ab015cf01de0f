/*
 * Callbacks FragmentCallbacks forwards; isReadyToClose feeds canClose, where one true answer is
 * enough.
 */
package com.path.base.util;

import android.os.Bundle;
import android.view.View;

public interface FragmentLifecycle {
    void onResume();
    void onPause();
    void onViewCreated(View view, Bundle savedInstanceState);
    void onStart();
    void onStop();
    void onDestroyView();
    void onDestroy();

    boolean isReadyToClose();
}
