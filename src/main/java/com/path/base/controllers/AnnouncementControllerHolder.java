/*
 * Holds the single AnnouncementController, created when this holder class is first initialized.
 */
package com.path.base.controllers;

class AnnouncementControllerHolder {
    static final AnnouncementController instance = new AnnouncementController();
}
