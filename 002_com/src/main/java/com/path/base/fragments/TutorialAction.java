package com.path.base.fragments;

/**
 * The buttons of one tutorial page: the view id of the main action and of the secondary action,
 * with the string resource each button shows (0 when the page has no secondary button).
 */
public interface TutorialAction {
    int getActionId();

    int getCaptionId();

    int getSecondaryCaptionId();

    int getSecondaryActionId();
}
