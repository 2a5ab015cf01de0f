package com.path.base.util;

public interface FragmentContract {
    FragmentCallbacks getLifecycleDispatcher();
}
