/*
 * Fans fragment lifecycle calls out to registered FragmentLifecycle listeners, each dispatch
 * method forwarding one callback to every listener in registration order. A fragment that
 * implements FragmentContract exposes its instance, and dispatcherOf uses that so outside code can
 * attach listeners without knowing the fragment's class. canClose combines the listeners' answers,
 * and hideKeyboard is a standalone helper.
 */
package com.path.base.util;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FragmentCallbacks {
    /**
     * Copy-on-write lets a listener add or remove listeners during a dispatch without a
     * ConcurrentModificationException; the running loop keeps the snapshot it started with.
     */
    private List<FragmentLifecycle> listeners = new CopyOnWriteArrayList<FragmentLifecycle>();

    public void addListener(FragmentLifecycle listener) {
        // Duplicates are allowed, so a listener added twice gets each callback twice, and one
        // remove call drops only one occurrence.
        listeners.add(listener);
    }

    public void removeListener(FragmentLifecycle listener) {
        listeners.remove(listener);
    }

    public void dispatchResume() {
        for (final FragmentLifecycle listener : listeners) {
            listener.onResume();
        }
    }

    public void dispatchPause() {
        for (final FragmentLifecycle listener : listeners) {
            listener.onPause();
        }
    }

    public void dispatchStart() {
        for (final FragmentLifecycle listener : listeners) {
            listener.onStart();
        }
    }

    public void dispatchStop() {
        for (final FragmentLifecycle listener : listeners) {
            listener.onStop();
        }
    }

    public void dispatchViewCreated(View view, Bundle savedInstanceState) {
        for (final FragmentLifecycle listener : listeners) {
            listener.onViewCreated(view, savedInstanceState);
        }
    }

    public void dispatchDestroyView() {
        for (final FragmentLifecycle listener : listeners) {
            listener.onDestroyView();
        }
    }

    public void dispatchDestroy() {
        for (final FragmentLifecycle listener : listeners) {
            listener.onDestroy();
        }
    }

    /**
     * Returns true if any of the listeners is ready to close; false if there are no listeners.
     **/
    public boolean canClose() {
        boolean canCloseDefault = false;
        for (final FragmentLifecycle listener : listeners) {
            // Short-circuits: after the first listener answers true, isReadyToClose is not called
            // on the remaining listeners.
            if (canCloseDefault || listener.isReadyToClose()) {
                canCloseDefault = true;
            }
        }
        return canCloseDefault;
    }
    
    public void hideKeyboard(View view) {
        // A null view or context makes this a no-op.
        if(view != null && view.getContext() != null) {
            InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Returns a callback dispatcher if we know how to find it, otherwise null
     *
     * @param fragment The fragment to find the dispatcher of
     */
    public static FragmentCallbacks dispatcherOf(Fragment fragment) {
        if (fragment instanceof FragmentContract) {
            return ((FragmentContract) fragment).getLifecycleHelper();
        }
        // Fragments without FragmentContract yield null, so callers must check before use.
        return null;
    }

}
