package com.path.activities;

/**
 * A tab of the home screen: told when it is shown or hidden, and asked to scroll back to its top.
 */
public interface HomeActivityFragment {
    void onVisibilityChanged(boolean visible);

    void scrollToTop();
}
