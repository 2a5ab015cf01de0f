package com.path.base.util;

import android.os.Bundle;
import android.view.View;

/**
 * FragmentLifecycle whose calls do nothing, so a subclass overrides only the ones it needs (for
 * example releasing resources in onDestroy).
 */
public class SoundAction implements FragmentLifecycle {
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean isReadyToClose() {
        return false;
    }
}
