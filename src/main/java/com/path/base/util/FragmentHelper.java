package com.path.base.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes a fragment's lifecycle calls on to the callbacks registered with it.
 */
public class FragmentHelper {
    private final List<FragmentLifecycleCallback> callbacks = new CopyOnWriteArrayList<FragmentLifecycleCallback>();

    /**
     * The helper of a fragment that provides one, otherwise null.
     */
    public static FragmentHelper from(Fragment fragment) {
        if (fragment instanceof FragmentHelperProvider) {
            return ((FragmentHelperProvider) fragment).getFragmentHelper();
        }
        return null;
    }

    public void addCallback(FragmentLifecycleCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterLifecycleCallback(FragmentLifecycleCallback callback) {
        callbacks.remove(callback);
    }

    public void onAttach(Activity activity) {
        for (FragmentLifecycleCallback callback : callbacks) {
            callback.onAttach(activity);
        }
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        for (FragmentLifecycleCallback callback : callbacks) {
            callback.onViewCreated(view, savedInstanceState);
        }
    }

    public void onStart() {
        for (FragmentLifecycleCallback callback : callbacks) {
            callback.onStart();
        }
    }

    public void onResume() {
        for (FragmentLifecycleCallback callback : callbacks) {
            callback.onResume();
        }
    }

    public void onPause() {
        for (FragmentLifecycleCallback callback : callbacks) {
            callback.onPause();
        }
    }

    public void onStop() {
        for (FragmentLifecycleCallback callback : callbacks) {
            callback.onStop();
        }
    }

    public void onDestroyView() {
        for (FragmentLifecycleCallback callback : callbacks) {
            callback.onDestroyView();
        }
    }

    public void onDetach() {
        for (FragmentLifecycleCallback callback : callbacks) {
            callback.onDetach();
        }
    }

    /**
     * True when a callback took the back press; the callbacks after it are not asked.
     */
    public boolean handleBackPress() {
        for (FragmentLifecycleCallback callback : callbacks) {
            if (callback.onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    public interface FragmentLifecycleCallback {
        void onAttach(Activity activity);

        void onViewCreated(View view, Bundle savedInstanceState);

        void onStart();

        void onResume();

        void onPause();

        void onStop();

        void onDestroyView();

        void onDetach();

        boolean onBackPressed();
    }

    public interface FragmentHelperProvider {
        FragmentHelper getFragmentHelper();
    }
}
