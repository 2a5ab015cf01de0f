/*
 * Configures the generic TutorialController for the Kirby NUX tutorial card. It uses preferences
 * named KirbyNuxTutorialCard, treats its entry point as always active, and allows showing until
 * the tutorial is completed.
 */
package com.path.controllers;

import com.path.base.controllers.TutorialController;
import com.path.base.events.bus.NavigationBus;
import com.path.base.fragments.BaseTutorialCardFragment;
import com.path.fragments.nux.KirbyNuxTutorialCardFragment;
import com.path.internaluri.providers.KirbyNuxTutorialCardUri;

public class KirbyNuxTutorialController extends TutorialController<KirbyNuxTutorialCardFragment> {

  public static KirbyNuxTutorialController getInstance() {
    return KirbyNuxTutorialHolder.instance;
  }

  KirbyNuxTutorialController() {
    super();
  }

  @Override
  protected void presentTutorial(BaseTutorialCardFragment.TutorialEntryPoint<KirbyNuxTutorialCardFragment> entryPoint) {
    // Entry points of any other type are ignored, so nothing is shown for them.
    if (entryPoint instanceof KirbyNuxTutorialCardFragment.EntryPoint) {
      NavigationBus.postInternalUriEvent(new KirbyNuxTutorialCardUri((KirbyNuxTutorialCardFragment.EntryPoint) entryPoint));
    }
  }

  @Override
  protected String getPrefsName() {
    return "KirbyNuxTutorialCard";
  }

  @Override
  protected boolean isEntryPointActive() {
    return true;
  }

  @Override
  protected boolean canShowTutorial(BaseTutorialCardFragment.TutorialEntryPoint<KirbyNuxTutorialCardFragment> entryPoint) {
    return !isCompleted();
  }
}
