/*
 * Callback receiving a tutorial entry point and whether it was shown; TutorialController reports
 * false when it cannot show it.
 */
package com.path.base.controllers;

import com.path.base.fragments.BaseTutorialCardFragment;
import com.path.base.fragments.BaseTutorialCardFragment.TutorialEntryPoint;

public interface TutorialListener<T extends BaseTutorialCardFragment> {
    public void onTutorialResult(TutorialEntryPoint<T> entryPoint, boolean shown);
}
