/*
 * Controls a tutorial card whose completion is tracked in its own boolean preference, reached
 * through the singleton that the holder creates. The preference becomes true when the MAIN entry
 * point is dismissed. At construction, the base controller's completed state is reset if this
 * preference is still false. Presenting the card posts an internal URI for it on the navigation
 * bus.
 */
package com.path.talk.controllers;

import com.path.base.controllers.BooleanPreference;
import com.path.base.controllers.TutorialController;
import com.path.base.events.bus.NavigationBus;
import com.path.base.fragments.BaseTutorialCardFragment;
import com.path.internaluri.providers.talk.PaperboyNuxTutorialCardUri;
import com.path.talk.fragments.nux.PaperboyNuxTutorialCardFragment;

public class PaperboyNuxTutorialController extends TutorialController<PaperboyNuxTutorialCardFragment> {
    private BooleanPreference completedFlag = new BooleanPreference(this, "tutorialMainTalkToCompleted", false);

    public static PaperboyNuxTutorialController getInstance() {
        return NuxControllerHolder.controller;
    }

    PaperboyNuxTutorialController() {
        // Keeps the base state from counting as completed while the own flag says otherwise.
        if (!isTutorialCompleted() && super.isCompleted()) {
            super.markNotCompleted();
        }
    }

    @Override
    protected void presentTutorial(BaseTutorialCardFragment.TutorialEntryPoint<PaperboyNuxTutorialCardFragment> entryPoint) {
        // Entry points of any other type are ignored without posting anything.
        if (entryPoint instanceof PaperboyNuxTutorialCardFragment.EntryPoint) {
            NavigationBus.postInternalUriEvent(new PaperboyNuxTutorialCardUri((PaperboyNuxTutorialCardFragment.EntryPoint) entryPoint));
        }
    }

    @Override
    protected boolean canShowTutorial(BaseTutorialCardFragment.TutorialEntryPoint<PaperboyNuxTutorialCardFragment> entryPoint) {
        return true;
    }

    @Override
    protected boolean isEntryPointActive() {
        // True only after the card has been completed, as recorded by the own flag.
        return isTutorialCompleted();
    }

    private boolean isTutorialCompleted() {
        return completedFlag.get();
    }

    @Override
    public void dismissTutorial(BaseTutorialCardFragment.TutorialEntryPoint<PaperboyNuxTutorialCardFragment> entryPoint) {
        if (entryPoint instanceof PaperboyNuxTutorialCardFragment.EntryPoint) {
            PaperboyNuxTutorialCardFragment.EntryPoint nux = (PaperboyNuxTutorialCardFragment.EntryPoint) entryPoint;
            switch (nux) {
                case MAIN:
                    completedFlag.set(true);
                    break;
            }
        }
        // Base dismissal runs for every entry point, whether or not the flag changed.
        super.dismissTutorial(entryPoint);
    }

    @Override
    protected String getPrefsName() {
        return "PaperboyNuxTutorialCard";
    }
}
