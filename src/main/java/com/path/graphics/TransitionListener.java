/*
 * Called by CyclicTransitionDrawable after it swaps in a pending drawable.
 */
package com.path.graphics;

public interface TransitionListener {
    void onComplete();
}
