package com.path.base.fragments;

/**
 * The buttons of one tutorial page: the view id of the main action and of the secondary action,
 * with the string resource each button shows (0 when the page has no secondary button). The
 * tutorial card reads them under TutorialColors' names.
 */
public interface TutorialAction extends TutorialColors {
    int getActionId();

    int getCaptionId();

    int getSecondaryCaptionId();

    int getSecondaryActionId();

    @Override
    default int getBackgroundColor() {
        return getActionId();
    }

    @Override
    default int getTextColor() {
        return getCaptionId();
    }

    @Override
    default int getAccentColor() {
        return getSecondaryActionId();
    }

    @Override
    default int getDotColor() {
        return getSecondaryCaptionId();
    }
}
