/*
 * Shows the NUX tutorial card through the base BaseTutorialCardController, which calls back into
 * this subclass to decide whether the card may show and to display it. Display turns the entry
 * point into an internal-URI navigation event on NavigationBus. Showing stops once the global
 * completion flag is set, completion is required, and state is kept under the prefs name given
 * here.
 */
package com.path.controllers;

import com.path.base.UserSession;
import com.path.base.controllers.BaseTutorialCardController;
import com.path.base.events.bus.NavigationBus;
import com.path.base.fragments.BaseTutorialCardFragment;
import com.path.fragments.nux.KirbyNuxTutorialCardFragment;
import com.path.internaluri.providers.KirbyNuxTutorialCardUri;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class KirbyNuxTutorialCardController extends BaseTutorialCardController<KirbyNuxTutorialCardFragment> {

    @Inject
    public KirbyNuxTutorialCardController(UserSession u, EventBus e) {
        super(u, e);
    }

    @Override
    protected void display(
            BaseTutorialCardFragment.TutorialEntryPoint<KirbyNuxTutorialCardFragment> entryPoint) {
        // Entry points of any other type are ignored, so nothing is posted for them.
        if (entryPoint instanceof KirbyNuxTutorialCardFragment.EntryPoint) {
            NavigationBus.postInternalUriEvent(
                    new KirbyNuxTutorialCardUri((KirbyNuxTutorialCardFragment.EntryPoint) entryPoint));
        }
    }

    @Override
    protected boolean canShow(BaseTutorialCardFragment.TutorialEntryPoint<KirbyNuxTutorialCardFragment> entry) {
        // The entry point is not consulted; only the global completion flag decides.
        return !isGlobalCompleted();
    }

    @Override
    protected boolean requiresCompletion() {
        return true;
    }

    @Override
    protected String getPrefsName() {
        return "KirbyNuxTutorialCard";
    }

    public void showTutorial(OnTutorialCompletedListener completedCallback) {
        // Always uses the MAIN entry point; the callback is handed straight to the base show.
        super.show(KirbyNuxTutorialCardFragment.EntryPoint.MAIN, completedCallback);
    }
}
