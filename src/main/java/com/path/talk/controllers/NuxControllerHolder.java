/*
 * Creates the shared tutorial controller when this holder class is first loaded.
 */
package com.path.talk.controllers;

class NuxControllerHolder {
    static final PaperboyNuxTutorialController controller = new PaperboyNuxTutorialController();
}
