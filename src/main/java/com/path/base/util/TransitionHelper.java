/*
 * Starts an AutoTransition on a ViewGroup's next layout change when the SDK is KitKat or newer. It
 * reports through one shared TransitionStateTracker whether a transition is running.
 */
package com.path.base.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;

import com.path.common.util.SdkVersion;

public class TransitionHelper {
    static final boolean SUPPORTS_TRANSITIONS = SdkVersion.isSdkAtLeast(Build.VERSION_CODES.KITKAT);
    /**
     * Shared by every animateLayoutChange call, so its running flag and delegate reflect the most
     * recent transition events.
     */
    private static final TransitionStateTracker sharedTracker = new TransitionStateTracker();

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void animateLayoutChange(View root) {
        animateLayoutChange(root, null);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void animateLayoutChange(View root, TransitionCallbacks callbacks) {
        // A root that is not a ViewGroup, or an older SDK, does nothing, and the callbacks then
        // never fire.
        if (SUPPORTS_TRANSITIONS && root instanceof ViewGroup) {
            AutoTransition transition = new AutoTransition();
            // A null callbacks argument leaves any delegate set earlier in place until the tracker
            // sees an end or a cancel.
            if (callbacks != null) {
                sharedTracker.setDelegate(callbacks);
            }
            // The tracker returns the same cached listener every time, so every transition reports
            // to it.
            transition.addListener(sharedTracker.getTransitionListener());
            TransitionManager.beginDelayedTransition((ViewGroup) root, transition);
        }
    }

    public static boolean isTransitionRunning() {
        return sharedTracker.isRunning();
    }
}
