package com.path.base.activities;

/**
 * The content of a tab: told when the onboarding that the tabs show starts or ends.
 */
public interface TabContent {
    void onOnboardingChanged(boolean isOnBoarding);
}
