/*
 * Lets a fragment expose its FragmentCallbacks so dispatcherOf can find it.
 */
package com.path.base.util;

public interface FragmentContract {
    FragmentCallbacks getLifecycleHelper();
}
