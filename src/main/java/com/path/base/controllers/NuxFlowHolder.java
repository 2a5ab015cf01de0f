/*
 * Holds one shared NuxFlowController, created when this holder class is first initialized.
 */
package com.path.base.controllers;

class NuxFlowHolder {
    static final NuxFlowController INSTANCE = new NuxFlowController();
}
