/*
 * Lazily creates the one KirbyNuxTutorialController when getInstance first reads it.
 */
package com.path.controllers;

class KirbyNuxTutorialHolder {
  static final KirbyNuxTutorialController instance = new KirbyNuxTutorialController();
}
