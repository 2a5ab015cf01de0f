/*
 * Holds the one CrashHandler, created when this class is first loaded and returned by getInstance.
 */
package com.path.base.util;

class CrashHandlerHolder {

    static final CrashHandler instance = new CrashHandler();
}
