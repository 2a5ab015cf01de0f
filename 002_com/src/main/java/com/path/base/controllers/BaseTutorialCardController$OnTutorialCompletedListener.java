package com.path.base.controllers;

import com.path.base.fragments.BaseTutorialCardFragment;
import com.path.base.fragments.BaseTutorialCardFragment$TutorialEntryPoint;

/**
 * Called once per show, either when the tutorial completes or at once when it can't be shown.
 */
public interface BaseTutorialCardController$OnTutorialCompletedListener<T extends BaseTutorialCardFragment> {
    void onTutorialCompleted(BaseTutorialCardFragment$TutorialEntryPoint<T> tutorialEntryPoint);
}
