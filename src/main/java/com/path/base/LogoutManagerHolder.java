/*
 * Holds the LogoutManager singleton, created when this class is first initialized.
 */
package com.path.base;

class LogoutManagerHolder {

    static final LogoutManager INSTANCE = new LogoutManager();
}
