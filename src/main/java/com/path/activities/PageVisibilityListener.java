package com.path.activities;

/**
 * A page of the home pager told when the user swipes to it or away from it.
 */
public interface PageVisibilityListener {
    void onPageShown();

    void onPageHidden();
}
