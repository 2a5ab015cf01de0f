/*
 * Holds one RichNotificationUtil, created when this class is first initialized.
 */
package com.path.util;

class RichNotificationHolder {
    static final RichNotificationUtil instance = new RichNotificationUtil();
}
