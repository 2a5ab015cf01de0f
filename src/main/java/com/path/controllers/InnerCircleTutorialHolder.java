/*
 * Lazily creates the one InnerCircleTutorialController when getInstance first reads it.
 */
package com.path.controllers;

class InnerCircleTutorialHolder {
  static final InnerCircleTutorialController instance = new InnerCircleTutorialController();
}
