package com.path.activities;

/**
 * A tab of the main screen: told when it is selected, left, or selected again while shown.
 */
public interface MainTab {
    void onTabSelected();

    void onTabUnselected();

    void onTabReselected();
}
